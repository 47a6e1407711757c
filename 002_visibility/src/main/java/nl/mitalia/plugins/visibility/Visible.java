/*
 * Main plugin class. onEnable wires up the player listener and the /visibility executor, makes
 * sure config.yml exists and has the default keys, and caches messages and item ids in public
 * fields read by the listener and commands. Per-player visibility is stored as a string under the
 * player's name in the same config, and togglePlayerVisible flips it. The cooldown list is shared
 * between the main thread and Cooldown threads.
 */
package nl.mitalia.plugins.visibility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Visible extends JavaPlugin implements Listener{


	public final Logger logger = Logger.getLogger("Minecraft");


	//Strings
	public String cDown;
	/**
	 * Message sent when a player lacks the toggle permission, after & colour codes are translated.
	 */
	public String tPerm;


	public String ToggledOn;
	public String ToggledOff;

	//Ints

	public int ItemOn;
	/**
	 * Numeric item type ids for the "on" and "off" toggle items, refreshed only by configLoad.
	 */
	public int ItemOff;


	protected Logger log;

	/**
	 * On enable
	 */
	public void onEnable(){

		PluginDescriptionFile pdfile = this.getDescription();
		System.out.println("[" + pdfile.getName() + "] "
				+ "Player Visibility v" + pdfile.getVersion() + " is now Enabled.");
		System.out
		.println("[" + pdfile.getName() + "] Developed by examplemaker");
		
		// The PlayerListener constructor registers itself, so the instance need not be kept.
		new PlayerListener(this);
		this.getCommand("visibility").setExecutor(new Commands(this));
		this.getServer().getPluginManager().registerEvents(this, this);
		File config = new File(this.getDataFolder(), "config.yml");
		if (!config.exists())
			saveDefaultConfig();
		// Together with saveConfig, this writes any default keys missing from the existing file
		// back to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
		log = this.getLogger();

		// Must run after the config is guaranteed to exist, since it reads every cached value from
		// it.
		configLoad();
	}

	/**
	 * On disable
	 */

	@Override
	public void onDisable() {
		PluginDescriptionFile pdfile = this.getDescription();
		System.out.println("[" + pdfile.getName() + "] "
				+ "Player Visibility v" + pdfile.getVersion() + " is now Disabled.");
		System.out
		.println("[" + pdfile.getName() + "] Developed by examplemaker");
		super.onDisable();
	}

	/**
	 * Read and changed both by the listener on the main thread and by Cooldown threads, so it is
	 * synchronized.
	 */
	public List<Player> cooldown = Collections.synchronizedList(new ArrayList<Player>());
	public Cooldown counter = new Cooldown();

	/**
	 * Runs on its own thread, not the server's main thread. It sleeps for the configured "Time" in
	 * seconds, then takes player1 out of cooldown1, which setList points at the plugin's shared
	 * list.
	 */
	public class Cooldown implements Runnable{

		public Player player1 = null;
		public List<Player> cooldown1 = new ArrayList<Player>();

		public void setPlayer(Player player){

			this.player1 = player;

		}

		public void setList(List<Player> list){

			this.cooldown1 = list;

		}

		public List<Player> getList(){

			return cooldown1;

		}

		public void run(){
			try{
				// Time is in seconds. For example, Time 3 sleeps 3 * 1000 = 3000 ms. Any
				// exception, including an interrupt during the sleep, is ignored, and the removal
				// is then skipped.
				Thread.sleep(getConfig().getInt("Time") * 1000);
				cooldown1.remove(player1);
			} catch (Exception e){}
		}
	}

	/**
	 * Translates & colour codes in the message strings and copies the item ids. Call it after the
	 * config is loaded or reloaded, or the fields keep their old values.
	 */
	public void configLoad(){

		cDown = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Message"));
		tPerm = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Toggle Permission"));
		ToggledOn = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Toggled On"));
		ToggledOff = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Toggled Off"));
		ItemOn = getConfig().getInt("Item On");
		ItemOff = getConfig().getInt("Item Off");
	}

	final String Prefix = ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] ";
	public void togglePlayerVisible(Player player){

		player.hidePlayer(player);
		String playerName = player.getName();

		// Only the exact marker string counts as "off". A missing or different value takes the
		// else branch, so a player's first toggle always switches to "off".
		if("has the players off".equals(this.getConfig().getString(playerName))){

			this.getConfig().set(playerName, "has the players on");

			// The whole config is written to disk on every toggle.
			this.saveConfig();
			for(Player onlinePlayer : Bukkit.getOnlinePlayers()){

				// Turning back on shows every online player, including ones hidden for any reason.
				player.showPlayer(onlinePlayer);
			}

			player.sendMessage(Prefix + ToggledOn);

			ItemStack item = new ItemStack(ItemOn);
			ItemMeta meta = item.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(ChatColor.GRAY + "Toggle player visibility");
			meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.GREEN + "on");
			meta.setLore(lore);
			item.setItemMeta(meta);
			// Replaces whatever is in hand with the opposite toggle item. For example, holding the
			// ItemOn item with no stored state leads to the else branch, which stores "off" and
			// puts the ItemOff item in hand.
			player.getPlayer().getInventory().setItemInHand(item);
			player.getPlayer().updateInventory();


		} else {

			this.getConfig().set(playerName, "has the players off");
			this.saveConfig();

			for(Player onlinePlayer : Bukkit.getOnlinePlayers()){

				
				// Players with Visibility.Ignore are left visible.
				if(onlinePlayer.hasPermission("Visibility.Ignore")){
					
				} else {
				player.hidePlayer(onlinePlayer);
				}
				
			}
			player.sendMessage(Prefix + ToggledOff);

			

			ItemStack item = new ItemStack(ItemOff);
			ItemMeta meta = item.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(ChatColor.GRAY + "Toggle player visibility");
			meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.RED + "off");
			meta.setLore(lore);
			item.setItemMeta(meta);
			player.getPlayer().getInventory().setItemInHand(item);
			player.getPlayer().updateInventory();

		}

	}
	
}
