// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The server: one plug-in, its commands, the players and worlds, and the scheduler's clock. All it
 * prints goes to standard output.
 */
public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final List<Player> online = new CopyOnWriteArrayList<Player>();
    private final Map<String, World> worlds = new HashMap<String, World>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public boolean hasPermission(String node) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under folder/plugins. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public String getVersion() {
        return "stand-in (MC: 1.7.10)";
    }

    public int broadcastMessage(String message) {
        System.out.println("[broadcast] " + message);
        return online.size();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Player[] getOnlinePlayers() {
        return online.toArray(new Player[0]);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Reads plugin.yml through the loader, creates the main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No plugin.yml");
            }
            yml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        plugin = JavaPlugin.create(Class.forName(description.getMain(), true, loader));
        plugin.init(this, description, new File(folder, "plugins" + File.separator + description.getName()), loader);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Disables the plug-in. */
    public void stop() {
        if (plugin != null) {
            pluginManager.disablePlugin(plugin);
        }
    }

    /** One tick of the clock: runs the tasks that are due. */
    public void tick() {
        scheduler.tick();
    }

    /** The online player of that name, or null. */
    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return online.contains(player) ? player : null;
    }

    /** The player of that name, online or not; created when first named. */
    public Player player(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) {
            player = new Player(name, getWorld("world").getSpawnLocation());
            players.put(name.toLowerCase(), player);
        }
        return player;
    }

    /** The world of that name, created when first named. */
    public World getWorld(String name) {
        World world = worlds.get(name);
        if (world == null) {
            world = new World(name);
            worlds.put(name, world);
        }
        return world;
    }

    /** A player connects: online during PlayerJoinEvent, then the join message is broadcast. */
    public Player join(String name, String world) {
        Player player = player(name);
        if (online.contains(player)) {
            throw new IllegalStateException(name + " is already online");
        }
        player.teleport(getWorld(world).getSpawnLocation());
        online.add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00a7e" + player.getName() + " joined the game.");
        pluginManager.callEvent(event);
        broadcastIfAny(event.getJoinMessage());
        player.setPlayedBefore();
        return player;
    }

    /** A player leaves: still online during PlayerQuitEvent; the next session sees everyone again. */
    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game.");
        pluginManager.callEvent(event);
        broadcastIfAny(event.getQuitMessage());
        online.remove(player);
        player.resetView();
    }

    private void broadcastIfAny(String message) {
        if (message != null && !message.isEmpty()) {
            broadcastMessage(message);
        }
    }

    /** A server-list ping: the motd after the plug-in's handlers. */
    public String ping() {
        ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
        pluginManager.callEvent(event);
        return event.getMotd();
    }

    /**
     * Runs a command line (without the slash) for the sender: the command's executor, and its
     * usage text when that returns false.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            System.out.println("* error in /" + words[0] + ": " + e);
            return false;
        }
    }
}
