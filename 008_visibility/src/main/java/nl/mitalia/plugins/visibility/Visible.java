/*
 * Main plugin class. On enable it registers the listener and the three command executors, makes
 * sure config.yml exists with defaults merged in, and loads messages and item ids into public
 * fields. Those fields, the shared cooldown list and the Cooldown runnable are read directly by
 * Commands and PlayerListener. The toggle methods store each player's choice in the config under
 * the player's name as "has the players on" or "has the players off", save the file, and show or
 * hide the other online players. The item variants also replace the held item with the matching
 * toggle item.
 */
package nl.mitalia.plugins.visibility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import nl.mitalia.plugins.visibility.metrics.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Visible extends JavaPlugin implements Listener {

	/**
	 * Logger named "Minecraft"; startup and shutdown messages here go to standard output instead.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");

	/**
	 * Cooldown refusal text from "Message", with colors already translated.
	 */
	public String cDown;
	public String tPerm;
	public String ToggledOn;
	public String ToggledOff;
	/**
	 * Numeric item type ids compared with the held item's getTypeId in PlayerListener; getInt
	 * yields 0 when the key is absent.
	 */
	public int ItemOn;
	public int ItemOff;
	protected Logger log;
	
	public void onEnable() {

		// An IOException while starting metrics is caught and enabling continues.
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		    
		} catch (IOException e) {
		}
		PluginDescriptionFile pdfile = this.getDescription();
		 System.out.println("[" + pdfile.getName() + "]" + " Player Visibility v" + pdfile.getVersion() + " is now Enabled.");
		 System.out.println("[" + pdfile.getName() + "]" + " Developed by examplemaker");
		 // The PlayerListener constructor registers itself with the plugin manager.
		 new PlayerListener(this);
		 // Each command gets its own Commands instance, and all of them work on this plugin's
		 // shared fields.
		 this.getCommand("visibility").setExecutor(new Commands(this));
		 this.getCommand("show").setExecutor(new Commands(this));
		 this.getCommand("hide").setExecutor(new Commands(this));
		 getServer().getPluginManager().registerEvents(this, this);

		final File config = new File(this.getDataFolder(), "config.yml");
		// saveDefaultConfig writes the bundled file only when none exists. copyDefaults then
		// merges any missing keys into the loaded config, and saveConfig writes them back to disk.
		if (!config.exists()) {
			this.saveDefaultConfig();
		}
		this.getConfig().options().copyDefaults(true);
        this.saveConfig();
		this.log = getLogger();
		// Runs after the config is ready; the reload command calls it again.
		configLoad();

	}
	
	public void onDisable() {
		PluginDescriptionFile pdfile = this.getDescription();
		 System.out.println("[" + pdfile.getName() + "]" + " Player Visibility v" + pdfile.getVersion() + " is now Disabled.");
		 System.out.println("[" + pdfile.getName() + "]" + " Developed by examplemaker");
		 super.onDisable();
	}
	/**
	 * Players in this list cannot toggle. Callers add them, and Cooldown removes them from its own
	 * thread, so the list is synchronized.
	 */
	public List<Player> cooldown = Collections.synchronizedList(new ArrayList<Player>());
	/**
	 * Holds the most recently created Cooldown. Each accepted toggle replaces it, while earlier
	 * threads keep running with their own instances.
	 */
	public Cooldown counter = new Cooldown();
	
	/**
	 * An inner class so that run can read the plugin's getConfig.
	 */
	public class Cooldown implements Runnable {
	      public Player player1 = null;
	      /**
	       * Placeholder until setList supplies the shared synchronized list, which must happen
	       * before the thread starts.
	       */
	      public List<Player> cooldown1 = new ArrayList<Player>();
	     
	      public void setPlayer(Player player) {
	            this.player1 = player;
	      }
	     
	      public void setList(List<Player> list) {
	            this.cooldown1 = list;
	      }
	      public List<Player> getList() {
	    	    return cooldown1;
	    	}   
	      public void run() {
	            try {
	                  // Sleeps for "Time" seconds read when the thread runs; for example, Time 5
	                  // gives 5000 ms before the player is removed. If sleep throws, the catch
	                  // skips the removal.
	                  Thread.sleep(getConfig().getInt("Time") * 1000);
	                  cooldown1.remove(player1);
	            } catch (Exception ex) {
	            }
	      }
	      
	}

public void configLoad() {

	// Turns '&' codes into color codes, so "&cWait" becomes "Wait" in red.
	this.cDown = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Message"));
	this.tPerm = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Toggle Permission"));
	this.ToggledOn = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Toggled On"));
	this.ToggledOff = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Toggled Off"));
	this.ItemOn = this.getConfig().getInt("Item On");
	this.ItemOff = this.getConfig().getInt("Item Off");
	
}

/**
 * Prefix shared with PlayerListener and Commands for toggle, cooldown and permission messages.
 */
final String Prefix = ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] ";

	// PLAYER TOGGLE ON START
	public void togglePlayerOn(Player player) {
	    player.hidePlayer(player);
	    String playerName = player.getName();
	    // Top-level key is the player's name; PlayerListener reads this value on join to restore
	    // the choice.
	    this.getConfig().set(playerName, "has the players on");
	    this.saveConfig();
	    // Shows every online player, including Visibility.Ignore holders, who togglePlayerOff
	    // never hides.
	    for (Player players : Bukkit.getOnlinePlayers()) {
        player.showPlayer(players);
	    }
        player.sendMessage(Prefix + ToggledOn);
		// Gives the ItemOn item, which PlayerListener treats as the trigger for togglePlayerOff.
		final ItemStack i = new ItemStack(ItemOn);
        final ItemMeta meta = i.getItemMeta();
        String ToggleOnDisplay = (ChatColor.GRAY + "Players are " + ChatColor.GREEN + "on");
        meta.setDisplayName(ToggleOnDisplay);

        LinkedList<String> lore = new LinkedList<String>();
        lore.add(ChatColor.GRAY + "Toggle player visibility");
        meta.setLore(lore);
        i.setItemMeta(meta);

        // Overwrites whatever is in hand; from the listener, that is the item just clicked.
        player.getPlayer().getInventory().setItemInHand(i);
        player.getPlayer().updateInventory();
}
	// PLAYER TOGGLE ON END

	
	// PLAYER TOGGLE OFF START
		public void togglePlayerOff(Player player) {
		    player.hidePlayer(player);
		    String playerName = player.getName();
		    this.getConfig().set(playerName, "has the players off");
		    this.saveConfig();
		    for (Player players : Bukkit.getOnlinePlayers()) {
		    	// Visibility.Ignore holders stay visible to the toggling player.
		    	if (!players.hasPermission("Visibility.Ignore")){
		        player.hidePlayer(players); }
		    }
		    player.sendMessage(Prefix + ToggledOff);
		    // Gives the ItemOff item, whose next right-click calls togglePlayerOn.
		    final ItemStack i = new ItemStack(ItemOff);
	        final ItemMeta meta = i.getItemMeta();
		    String ToggleOffDisplay = (ChatColor.GRAY + "Players are " + ChatColor.RED + "off");
		    meta.setDisplayName(ToggleOffDisplay);

	        LinkedList<String> lore = new LinkedList<String>();
	        lore.add(ChatColor.GRAY + "Toggle player visibility");
	        meta.setLore(lore);
	        i.setItemMeta(meta);

	        player.getPlayer().getInventory().setItemInHand(i);
	        player.getPlayer().updateInventory();
		    
	}
		// PLAYER TOGGLE OFF END
	
	// PLAYER TOGGLE OFF COMMAND START
		public void togglePlayerOffcmd(Player player) {
		    // Same state change and hiding as togglePlayerOff, but the inventory is not touched.
		    player.hidePlayer(player);
		    String playerName = player.getName();
		    this.getConfig().set(playerName, "has the players off");
		    this.saveConfig();
		    for (Player players : Bukkit.getOnlinePlayers()) {
		    	if (!players.hasPermission("Visibility.Ignore")){
		        player.hidePlayer(players); }
		    }
		    player.sendMessage(Prefix + ToggledOff);
		    
		    
	}
		// PLAYER TOGGLE OFF COMMAND END
		
		// PLAYER TOGGLE ON COMMAND START
		public void togglePlayerOncmd(Player player) {
		    // Same as togglePlayerOn without the item swap.
		    player.hidePlayer(player);
		    String playerName = player.getName();
		    this.getConfig().set(playerName, "has the players on");
		    this.saveConfig();
		    for (Player players : Bukkit.getOnlinePlayers()) {
	        player.showPlayer(players);
		    }
	        player.sendMessage(Prefix + ToggledOn);
	}
		// PLAYER TOGGLE ON COMMAND END
}
