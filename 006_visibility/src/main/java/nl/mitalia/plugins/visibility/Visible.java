/*
 * Plugin main class: it loads config.yml into public fields that Commands and PlayerListener read,
 * registers both, and holds the toggle logic and the shared cooldown list. onEnable calls
 * saveDefaultConfig before configLoad, so a missing config.yml is written from the bundled default
 * before its values are read. The toggle methods store each player's choice as a string under the
 * player's name in the same config and save it at once. They then change which online players that
 * player can see and put the matching ItemOn or ItemOff stack, with its display name and lore,
 * into itemSlot. Cooldown is a Runnable run on its own thread; it sleeps Spam.Time seconds and
 * then removes its player from the list it was given.
 */
package nl.mitalia.plugins.visibility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import nl.mitalia.plugins.visibility.metrics.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Visible extends JavaPlugin {
	
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * configLoad overwrites this before onEnable reads it, so the Metrics-OptOut value decides.
	 * When it is false, metrics start.
	 */
	private boolean metricsOptOut = true;
	/**
	 * The message strings are filled by configLoad with '&' colour codes translated. ItemOn,
	 * ItemOff, sound and effect stay as raw config text and are upper-cased later for the
	 * Material, Sound and Effect lookups.
	 */
	public String Prefix;
	public String cDown;
	public String tPerm;
	public String noPermission;
	public String ToggledOn;
	public String ToggledOff;
	public String ItemOn;
	public String ItemOff;
	public String LoreOn;
	public String LoreOff;
	public String NameOn;
	public String NameOff;
	public String sound;
	public String effect;
	/**
	 * World names the one world where the plugin acts; every handler compares it to the player's
	 * world case-insensitively.
	 */
	public String World;
	public boolean WorldMsg;
	/**
	 * itemSlot is the inventory index that holds the toggle item; it is also the slot guarded by
	 * the drop and click handlers.
	 */
	public int itemSlot;
	
	
	  
	  protected Logger log;
	  public void onEnable()
	  {
	    getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
	    
	    
	    saveDefaultConfig();
	    configLoad();
	    
	    this.log = getLogger();
	    
	    if (!metricsOptOut) {
	    	try {
	    		Metrics metrics = new Metrics(this);
	    		metrics.start();
	    	} catch (IOException e) {
	    	}
	    }
      
	    PluginDescriptionFile pdfile = this.getDescription();
	    // Three separate executors are created, but all share this plugin's fields and its
	    // cooldown list.
	    this.getCommand("visibility").setExecutor(new Commands(this));
	    this.getCommand("show").setExecutor(new Commands(this));
	    this.getCommand("hide").setExecutor(new Commands(this));
	    System.out.println("[" + pdfile.getName() + "] Player Visibility v" + pdfile.getVersion() + " is now Enabled.");
	    System.out.println("[" + pdfile.getName() + "] Developed by exampledev");
	  }
 
			  public void onDisable(){
				  // The per-player entries were already saved at each toggle; this call writes out
				  // anything else still held in memory.
				  saveConfig();
				  PluginDescriptionFile pdfile = this.getDescription();
				  System.out.println("[" + pdfile.getName() + "] Player Visibility v" + pdfile.getVersion() + " is now Disabled.");
				  System.out.println("[" + pdfile.getName() + "] Developed by exampledev");
			  }
		/**
		 * Holds the players currently blocked from toggling. Entries are added on the server
		 * thread and removed from Cooldown threads, so the list is synchronized.
		 */
		public List<Player> cooldown = Collections.synchronizedList(new ArrayList<Player>());
	/**
	 * Replaced by a new Cooldown for every toggle, so the field only refers to the latest one;
	 * each running thread keeps its own player and list.
	 */
	public Cooldown counter = new Cooldown();
	
	public class Cooldown implements Runnable
	{
		public Player player1 = null;
		/**
		 * The default empty list is swapped for the shared cooldown list through setList. setList
		 * and setPlayer must both be called before the thread is started.
		 */
		public List<Player> cooldown1 = new ArrayList<Player>();
		
		public void setPlayer(Player player) {
			player1 = player;
		}
		
		public void setList(List<Player> list) {
			cooldown1 = list;
		}
		
	    public List<Player> getList() {
	    	return cooldown1;
	    }
	    
		@Override
		public void run() {
			try {
				// Spam.Time is read when the thread runs, so a reload affects later cooldowns; for
				// example, 3 gives a sleep of 3000 ms.
				Thread.sleep(getConfig().getInt("Spam.Time") * 1000);
				cooldown1.remove(player1);
			} catch (Exception e) {
			}
		}
	}
	/*
	 * Config Loader
	 */
  public void configLoad() {
	// Each call re-reads every setting from the in-memory config. Commands calls it right after
	// reloadConfig, so the fields pick up the file's current values.
	Prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Prefix"));
	cDown = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Spam.Message"));
	tPerm = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Toggle Permission"));
	noPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No Permission"));
	ToggledOn = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Messages.Toggled On"));
	ToggledOff = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Messages.Toggled Off"));
	ItemOn = getConfig().getString("Items.ItemOn.Name");
	ItemOff = getConfig().getString("Items.ItemOff.Name");
	LoreOn = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Items.ItemOn.Display Lore"));
	LoreOff = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Items.ItemOff.Display Lore"));
	NameOn = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Items.ItemOn.Display Name"));
	NameOff = ChatColor.translateAlternateColorCodes('&',getConfig().getString("Items.ItemOff.Display Name"));
	// This is a raw inventory index; the drop guard can only match values 0 to 8, the hotbar.
	itemSlot = getConfig().getInt("Items.Slot");
	// Only consulted in onEnable, so changing it and then reloading does not start or stop
	// metrics.
	metricsOptOut = getConfig().getBoolean("Metrics-OptOut");
	sound = getConfig().getString("Special.Sound");
	effect = getConfig().getString("Special.Effect");
	World = getConfig().getString("Enabled-World");
	WorldMsg = getConfig().getBoolean("World-Messages");
  }
	
	/*
	 * Toggle Player ON
	 */
	public void togglePlayerOn(Player player){
		player.hidePlayer(player);
	String playerName = player.getName();
	// The key is the bare player name at the top level of config.yml. The join and world-change
	// handlers compare its value to this exact string.
	getConfig().set(playerName, "has the players on");
	saveConfig();
		// Every online player is shown, including those that togglePlayerOff skipped because they
		// hold Visibility.Ignore.
		for(Player players : Bukkit.getOnlinePlayers()){
			player.showPlayer(players);
		}
	  	player.sendMessage(Prefix + ToggledOn);
	// After turning visibility on, the slot holds ItemOn, so the next right-click with it hides
	// players again. Material.valueOf throws IllegalArgumentException if the configured name is
	// not a Material constant.
	ItemStack i = new ItemStack(Material.valueOf(ItemOn.toUpperCase()));
	ItemMeta meta = i.getItemMeta();
	LinkedList<String> lore = new LinkedList<String>();
	lore.add(LoreOn);
	meta.setDisplayName(NameOn);
	meta.setLore(lore);
	i.setItemMeta(meta);
	// setItem overwrites whatever was in itemSlot.
	player.getPlayer().getInventory().setItem(itemSlot, i);
	player.getPlayer().updateInventory();
	// Volume and pitch are both 1. The sound and effect names must match their enum constants
	// after upper-casing, or valueOf throws.
	player.playSound(player.getLocation(),Sound.valueOf(sound.toUpperCase()),1,1);
	player.playEffect(player.getLocation(),Effect.valueOf(effect.toUpperCase()), 1);
	}
	

	/*
	 * Toggle Players Off
	 */
	 public void togglePlayerOff(Player player){
		 player.hidePlayer(player);
		 String playerName = player.getName();
		 // Storing "has the players off" makes onPlayerJoin and onWorldChange hide others for this
		 // player again later.
		 getConfig().set(playerName, "has the players off");
		 saveConfig();
		 	player.sendMessage(Prefix + ToggledOff);
		 	// Holders of Visibility.Ignore stay visible.
		 	for(Player playerHide : Bukkit.getOnlinePlayers()){
		 		if(!playerHide.hasPermission("Visibility.Ignore")){
		 			player.hidePlayer(playerHide);
		 		}
		 	}
			// The slot now holds ItemOff, which onPlayerInteract turns back into a togglePlayerOn
			// call.
			ItemStack i = new ItemStack(Material.valueOf(ItemOff.toUpperCase()));
			ItemMeta meta = i.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(LoreOff);
			meta.setDisplayName(NameOff);
			meta.setLore(lore);
			i.setItemMeta(meta);
			player.getPlayer().getInventory().setItem(itemSlot, i);
			player.getPlayer().updateInventory();
			player.playSound(player.getLocation(),Sound.valueOf(sound.toUpperCase()),1,1);
			player.playEffect(player.getLocation(),Effect.valueOf(effect.toUpperCase()), 1);
	 }
	 
		/*
		 * Toggle Players Off /command
		 */
		 public void togglePlayerOffcmd(Player player){
			 // Same steps as togglePlayerOff, apart from sending the message before saving; it is
			 // reached through /hide.
			 player.hidePlayer(player);
			 String playerName = player.getName();
			 getConfig().set(playerName, "has the players off");
			 player.sendMessage(Prefix + ToggledOff);
			 saveConfig();
			 	for(Player pHide : Bukkit.getOnlinePlayers()){
			 		if(!pHide.hasPermission("Visibility.Ignore")){
			 			player.hidePlayer(pHide);
			 		}
			 	}
				ItemStack i = new ItemStack(Material.valueOf(ItemOff.toUpperCase()));
				ItemMeta meta = i.getItemMeta();
				LinkedList<String> lore = new LinkedList<String>();
				lore.add(LoreOff);
				meta.setDisplayName(NameOff);
				meta.setLore(lore);
				i.setItemMeta(meta);
				player.getPlayer().getInventory().setItem(itemSlot, i);
				player.getPlayer().updateInventory();
				player.playSound(player.getLocation(),Sound.valueOf(sound.toUpperCase()),1,1);
				player.playEffect(player.getLocation(),Effect.valueOf(effect.toUpperCase()), 1);
		 }
		 /*
		  * Toggle on /command
		  */
		public void togglePlayerOncmd(Player player){
			// Same steps as togglePlayerOn; it is reached through /show.
			player.hidePlayer(player);
			String playerName = player.getName();
			getConfig().set(playerName, "has the players on");
			saveConfig();
			for(Player players : Bukkit.getOnlinePlayers()){
				player.showPlayer(players);
			}
			player.sendMessage(Prefix + ToggledOn);
			ItemStack i = new ItemStack(Material.valueOf(ItemOn.toUpperCase()));
			ItemMeta meta = i.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(LoreOn);
			meta.setDisplayName(NameOn);
			meta.setLore(lore);
			i.setItemMeta(meta);
			player.getPlayer().getInventory().setItem(itemSlot, i);
			player.getPlayer().updateInventory();
			player.playSound(player.getLocation(),Sound.valueOf(sound.toUpperCase()),1,1);
			player.playEffect(player.getLocation(),Effect.valueOf(effect.toUpperCase()), 1);
		 }
}
