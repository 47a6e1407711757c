/*
 * Plugin entry point that loads settings into public fields shared by the event listener and the
 * command executors. onEnable starts metrics, registers GlobalEvent, writes the bundled default
 * config if none exists, reads it into the fields, and binds the four commands to Commands
 * instances; /motd reload runs this again by disabling and re-enabling the plugin. configLoad
 * translates & colour codes for every message except server-motd, which its users translate when
 * they show it.
 */
package nl.mitalia.plugins.servermotd;

import java.io.IOException;
import java.util.logging.Logger;

import nl.mitalia.plugins.servermotd.Metrics.Metrics;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerMotd extends JavaPlugin
{
    
    public final Logger logger = Logger.getLogger("Minecraft");
    protected Logger log;
    
    /**
     * GlobalEvent and Commands read these fields directly; they hold the values from the last
     * configLoad, not the live config.
     */
    public String pMotd;
    public Boolean pMotdEnabled;
    public String pBroadcast;
    public Boolean pBroadcastEnable;
    public Boolean fireworkEnabled;
    public String pJoin;
    public String pLeave;
    public Boolean pJoinLeaveEnabled;
    public String sMotd;
    
    @Override
    public void onEnable()
    {
        PluginDescriptionFile pdfile = this.getDescription();
        
        // Metrics
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Metrics failures are ignored
        }
        
        // Register Events
        getServer().getPluginManager().registerEvents(new GlobalEvent(this), this);
        
        // Load Config
        saveDefaultConfig();
        // Runs after saveDefaultConfig, so on first start it reads the file just written from the
        // plugin's bundled defaults.
        configLoad();
        
        registerCommands();
        
        System.out.println("[" + pdfile.getName() + "] Server Motd v" + pdfile.getVersion() + " is now Enabled.");
    }
    
    @Override
    public void onDisable()
    {
        PluginDescriptionFile pdfile = this.getDescription();
        System.out.println("[" + pdfile.getName() + "] Server Motd v" + pdfile.getVersion() + " is now Disabled.");
    }
    
    public void configLoad() {
        this.pMotd = ChatColor.translateAlternateColorCodes('&', getConfig().getString("player-motd"));
        // A missing boolean key reads as false unless the bundled defaults supply a value.
        this.pMotdEnabled = getConfig().getBoolean("player-motd-enable");
        this.pBroadcast = ChatColor.translateAlternateColorCodes('&', getConfig().getString("player-broadcast"));
        this.pBroadcastEnable = getConfig().getBoolean("player-broadcast-enable");
        this.fireworkEnabled = getConfig().getBoolean("firework-enable");
        this.pJoin = ChatColor.translateAlternateColorCodes('&', getConfig().getString("player-join"));
        this.pLeave = ChatColor.translateAlternateColorCodes('&', getConfig().getString("player-leave"));
        this.pJoinLeaveEnabled = getConfig().getBoolean("join-leave");
        // Unlike the other messages, kept with raw & codes; onServerPing and smotd view convert
        // them to § when used.
        this.sMotd = getConfig().getString("server-motd");
    }
    
    /**
     * Each command gets its own Commands instance, and all of them share this plugin and its
     * fields.
     */
    public void registerCommands() {
        getCommand("motd").setExecutor(new Commands(this));
        getCommand("setmotd").setExecutor(new Commands(this));
        getCommand("smotd").setExecutor(new Commands(this));
        getCommand("setsmotd").setExecutor(new Commands(this));
    }
}
