/*
 * Main plugin class: on enable it registers the listener and the command executors, makes sure a
 * config file exists, and caches messages and item settings into public fields that Commands and
 * PlayerListener read. Per-player visibility is stored as config entries keyed by player name,
 * with the value has the players on or has the players off, saved on each toggle and again on
 * disable. The toggle methods change who the player sees and put the matching item into the
 * configured slot. The shared cooldown list and the Cooldown runnable limit how often a player can
 * toggle.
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
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Visible extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * False starts Metrics. configLoad sets it from Metrics-OptOut before the check in onEnable.
	 */
	private boolean metricsOptOut = true;

	/**
	 * configLoad fills these fields and translates & colour codes in all of them except ItemOn and
	 * ItemOff, which are Material names passed to Material.valueOf.
	 */
	public String Prefix, cDown, tPerm, noPermission, ToggledOn, ToggledOff,
			ItemOn, ItemOff, LoreOn, LoreOff, NameOn, NameOff;
	/**
	 * This is the inventory slot index that the toggle items are written to, read from Items.Slot.
	 */
	public int itemSlot;

	protected Logger log;

	public void onEnable() {
		getServer().getPluginManager().registerEvents(new PlayerListener(this),
				this);
		// Writes the bundled config.yml when none exists, so configLoad finds the shipped keys.
		saveDefaultConfig();
		configLoad();
		log = getLogger();
		
		if (!metricsOptOut){
			try {
				Metrics metrics = new Metrics(this);
				metrics.start();
			} catch (IOException e) {
				//There is nothing to do here....
			}
		}

		PluginDescriptionFile pdfile = this.getDescription();

		// Each command gets its own Commands instance. They hold only the plugin reference, so all
		// state is shared through this class.
		this.getCommand("visibility").setExecutor(new Commands(this));
		this.getCommand("show").setExecutor(new Commands(this));
		this.getCommand("hide").setExecutor(new Commands(this));

		System.out.println("[" + pdfile.getName() + "] Player Visibility v"
				+ pdfile.getVersion() + " is now Enabled.");
		System.out.println("[" + pdfile.getName() + "] Developed by ExampleDev");
	}

	public void onDisable() {
		// Writes the in-memory config, including the per-player visibility entries, back to
		// config.yml.
		saveConfig();

		PluginDescriptionFile pdfile = this.getDescription();

		System.out.println("[" + pdfile.getName() + "] Player Visibility v"
				+ pdfile.getVersion() + " is now Disabled.");
		System.out.println("[" + pdfile.getName() + "] Developed by ExampleDev");
	}

	/**
	 * Players whose toggle is on cooldown. It is filled on the main thread and emptied by Cooldown
	 * threads, so it is synchronized.
	 */
	public List<Player> cooldown = Collections.synchronizedList(new ArrayList<Player>());
	/**
	 * This field is replaced by a fresh Cooldown on every toggle and serves only as a handle to
	 * set up the next runnable before its thread starts.
	 */
	public Cooldown counter = new Cooldown();

	/**
	 * Runnable started on its own thread for each toggle. It waits the configured time, then
	 * removes its player from the list given through setList, which callers set to the plugin's
	 * synchronized cooldown list.
	 */
	public class Cooldown implements Runnable {

		public Player player1 = null;
		public List<Player> cooldown1 = new ArrayList<Player>();

		public void setPlayer(Player player) {
			this.player1 = player;
		}

		public void setList(List<Player> list) {
			this.cooldown1 = list;
		}

		public List<Player> getList() {
			return this.cooldown1;
		}

		@Override
		public void run() {
			try {
				// Spam.Time is in seconds; for example, 3 gives 3000 ms. The config is read at run
				// time, so a reload changes later cooldowns. A missing key gives 0, which means no
				// wait.
				Thread.sleep(getConfig().getInt("Spam.Time") * 1000);
				cooldown1.remove(player1);
			} catch (Exception e) {
				//There is nothing to do here....
			}
		}
	}

	/**
	 * The fields hold copies of config values, so this must run again after reloadConfig. For
	 * example, &aPlayers hidden becomes a green Players hidden, because &a is replaced by the
	 * section-sign colour code.
	 */
	public void configLoad() {
		Prefix = ChatColor.translateAlternateColorCodes('&',
				getConfig().getString("Messages.Prefix"));
		cDown = ChatColor.translateAlternateColorCodes('&', getConfig()
				.getString("Spam.Message"));
		tPerm = ChatColor.translateAlternateColorCodes('&', getConfig()
				.getString("Messages.Toggle Permission"));
		noPermission = ChatColor.translateAlternateColorCodes('&', getConfig()
				.getString("Messages.No Permission"));
		ToggledOn = ChatColor.translateAlternateColorCodes('&', getConfig()
				.getString("Messages.Toggled On"));
		ToggledOff = ChatColor.translateAlternateColorCodes('&', getConfig()
				.getString("Messages.Toggled Off"));
		ItemOn = getConfig().getString("Items.ItemOn.Name");
		ItemOff = getConfig().getString("Items.ItemOff.Name");
		LoreOn = ChatColor.translateAlternateColorCodes('&',
				getConfig().getString("Items.ItemOn.Display Lore"));
		LoreOff = ChatColor.translateAlternateColorCodes('&',
				getConfig().getString("Items.ItemOff.Display Lore"));
		NameOn = ChatColor.translateAlternateColorCodes('&',
				getConfig().getString("Items.ItemOn.Display Name"));
		NameOff = ChatColor.translateAlternateColorCodes('&',
				getConfig().getString("Items.ItemOff.Display Name"));
		itemSlot = getConfig().getInt("Items.Slot");
		metricsOptOut = getConfig().getBoolean("Metrics-OptOut");
	}

	/**
	 * Records has the players on under the player's name and saves at once. It then shows every
	 * online player to this player and puts a freshly built ItemOn item with NameOn and LoreOn
	 * into itemSlot, replacing what is there.
	 */
	public void togglePlayerOn(Player player) {
		player.hidePlayer(player);
		String playerName = player.getName();
		getConfig().set(playerName, "has the players on");
		saveConfig();
		player.sendMessage(Prefix + ToggledOn);
		for (Player players : Bukkit.getOnlinePlayers()) {
			player.showPlayer(players);
		}
		ItemStack i = new ItemStack(Material.valueOf(ItemOn));
		ItemMeta meta = i.getItemMeta();
		LinkedList<String> lore = new LinkedList<String>();
		lore.add(LoreOn);
		meta.setDisplayName(NameOn);
		meta.setLore(lore);
		i.setItemMeta(meta);
		player.getPlayer().getInventory().setItem(itemSlot, i);
		player.getPlayer().updateInventory();
	}

	/**
	 * This mirrors togglePlayerOn: it stores has the players off, hides every online player who
	 * lacks Visibility.Ignore, and puts the ItemOff item into itemSlot.
	 */
	public void togglePlayerOff(Player player) {
		player.hidePlayer(player);
		String playerName = player.getName();
		getConfig().set(playerName, "has the players off");
		saveConfig();
		player.sendMessage(Prefix + ToggledOff);
		for (Player playerHide : Bukkit.getOnlinePlayers()) {
			if (!playerHide.hasPermission("Visibility.Ignore")) {
				player.hidePlayer(playerHide);
			}
		}
		ItemStack i = new ItemStack(Material.valueOf(ItemOff));
		ItemMeta meta = i.getItemMeta();
		LinkedList<String> lore = new LinkedList<String>();
		lore.add(LoreOff);
		meta.setDisplayName(NameOff);
		meta.setLore(lore);
		i.setItemMeta(meta);
		player.getPlayer().getInventory().setItem(itemSlot, i);
		player.getPlayer().updateInventory();
	}

	/**
	 * Used by /hide, this has the same effect as togglePlayerOff, except that the message is sent
	 * before the save.
	 */
	public void togglePlayerOffcmd(Player player) {
		player.hidePlayer(player);
		String playerName = player.getName();
		getConfig().set(playerName, "has the players off");
		player.sendMessage(Prefix + ToggledOff);
		saveConfig();
		for (Player playerHide : Bukkit.getOnlinePlayers()) {
			if (!playerHide.hasPermission("Visibility.Ignore")) {
				player.hidePlayer(playerHide);
			}
		}
		ItemStack i = new ItemStack(Material.valueOf(ItemOff));
		ItemMeta meta = i.getItemMeta();
		LinkedList<String> lore = new LinkedList<String>();
		lore.add(LoreOff);
		meta.setDisplayName(NameOff);
		meta.setLore(lore);
		i.setItemMeta(meta);
		player.getPlayer().getInventory().setItem(itemSlot, i);
		player.getPlayer().updateInventory();
	}

	/**
	 * Used by /show, this works like togglePlayerOn but also removes every stack of the ItemOff
	 * material from the inventory before placing the ItemOn item in itemSlot, so off items in
	 * other slots are cleared too.
	 */
	public void togglePlayerOncmd(Player player) {
		player.hidePlayer(player);
		String playerName = player.getName();
		getConfig().set(playerName, "has the players on");
		saveConfig();
		player.sendMessage(Prefix + ToggledOn);
		for (Player players : Bukkit.getOnlinePlayers()) {
			player.showPlayer(players);
			player.getInventory().remove(Material.valueOf(ItemOff));
		}
		ItemStack i = new ItemStack(Material.valueOf(ItemOn));
		ItemMeta meta = i.getItemMeta();
		LinkedList<String> lore = new LinkedList<String>();
		lore.add(LoreOn);
		meta.setDisplayName(NameOn);
		meta.setLore(lore);
		i.setItemMeta(meta);
		player.getPlayer().getInventory().setItem(itemSlot, i);
		player.getPlayer().updateInventory();
	}
}
