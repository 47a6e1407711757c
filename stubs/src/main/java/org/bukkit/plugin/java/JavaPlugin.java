// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in's main class. The server creates it, hands it its description and data folder with
 * init, and calls onEnable; like Bukkit, it refuses any other new instance.
 */
public class JavaPlugin {
    private static boolean creating;
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader loader;
    private YamlConfiguration config;
    private boolean enabled;

    public JavaPlugin() {
        if (!creating) {
            throw new IllegalStateException("A plug-in's main class is created by the server only");
        }
    }

    /** Host: creates the plug-in's main class. */
    public static JavaPlugin create(Class<?> main) throws Exception {
        creating = true;
        try {
            return (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } finally {
            creating = false;
        }
    }

    /** Host: done once, by the server that loads the plug-in. */
    public final void init(Server running, PluginDescriptionFile yml, File folder, ClassLoader classLoader) {
        server = running;
        description = yml;
        dataFolder = folder;
        loader = classLoader;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** Host: runs onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            if (enable) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(description.getName());
    }

    /** The command plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) {
        return description.getCommand(name);
    }

    /** The saved config.yml, read on first use, with the jar's config.yml as its defaults. */
    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again. */
    public void reloadConfig() {
        config = new YamlConfiguration();
        try {
            if (configFile().exists()) {
                config.load(configFile());
            }
            try (InputStream in = loader.getResourceAsStream("config.yml")) {
                if (in != null) {
                    YamlConfiguration defaults = new YamlConfiguration();
                    defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    config.setDefaults(defaults);
                }
            }
        } catch (IOException e) {
            getLogger().severe("Could not load config.yml: " + e.getMessage());
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e.getMessage());
        }
    }

    /** Writes the jar's config.yml to the data folder unless a config.yml is there already. */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        try (InputStream in = loader.getResourceAsStream("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The jar has no config.yml");
            }
            dataFolder.mkdirs();
            Files.copy(in, configFile().toPath());
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e.getMessage());
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
