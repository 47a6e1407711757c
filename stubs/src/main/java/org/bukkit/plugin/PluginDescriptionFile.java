// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;

/** What plugin.yml says: name, version, main class and commands with their usage text. */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Map<String, Object> yml) {
        name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
        main = String.valueOf(yml.get("main"));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
                Object usage = command.getValue() == null ? null : command.getValue().get("usage");
                commands.put(command.getKey().toLowerCase(),
                        new PluginCommand(command.getKey(), usage == null ? null : usage.toString()));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** The declared command of that name, or null. */
    public PluginCommand getCommand(String command) {
        return commands.get(command.toLowerCase());
    }
}
