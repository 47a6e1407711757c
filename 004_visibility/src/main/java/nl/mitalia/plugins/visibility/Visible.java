/*
 * Main plugin class. On enable it registers the player listener, writes the default config if it
 * is missing, caches config values into public fields, starts metrics unless opted out, and binds
 * the visibility, show and hide commands. The other classes read those fields and the shared
 * cooldown list. togglePlayerOn and togglePlayerOff are the only writers of each player's saved
 * state, which is kept in config under the player's name. Each toggle saves that state, changes
 * which online players the caller can see, replaces the toggle item in the configured slot, and
 * plays the configured sound and effect.
 */
package nl.mitalia.plugins.visibility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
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
	 * configLoad overwrites this before it is read, so metrics start only when Metrics-OptOut is
	 * false in config.
	 */
	private boolean metricsOptOut = true;

	/**
	 * Message strings read by Commands and PlayerListener; configLoad fills them with the & colour
	 * codes already translated.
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
	public String Drop;
	public String Already;
	/**
	 * When true, players are told the plugin is disabled in their world; PlayerListener also uses
	 * it to send the on message when a player enters a world outside the list.
	 */
	public boolean WorldMsg;
	public boolean visibleJoin;
	/**
	 * Inventory index used for placing the toggle item, blocking drops and denying inventory
	 * clicks.
	 */
	public int itemSlot;
	protected Logger log;
	/**
	 * Players added after a toggle and removed by a delayed task; contains and remove compare the
	 * Player objects.
	 */
	public ArrayList<Player> cooldown = new ArrayList<Player>();
  
	public void onEnable() {
		// Registered before configLoad; that is enough, because the handlers read the fields only
		// when an event fires.
		getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
		// Writes the bundled config.yml only when no file exists yet, so an edited config is kept.
		saveDefaultConfig();
		// Must run before the metricsOptOut check below, because it replaces the field's default
		// of true.
		configLoad();
		log = getLogger();
		if (!metricsOptOut) {
			try {
				Metrics metrics = new Metrics(this);
				metrics.start();
			}
			catch (IOException e) {
			}
		}
		PluginDescriptionFile description = getDescription();
		// Each command gets its own Commands instance; they share nothing but this plugin
		// reference.
		getCommand("visibility").setExecutor(new Commands(this));
		getCommand("show").setExecutor(new Commands(this));
		getCommand("hide").setExecutor(new Commands(this));
		System.out.println("[" + description.getName() + "] Player Visibility v" + description.getVersion() + " is now Enabled.");
		System.out.println("[" + description.getName() + "] Developed by exampledev");
	}

	public void onDisable() {
		PluginDescriptionFile description = getDescription();
		System.out.println("[" + description.getName() + "] Player Visibility v" + description.getVersion() + " is now Disabled.");
		System.out.println("[" + description.getName() + "] Developed by exampledev");
	}
  
	public void configLoad() {
		// translateAlternateColorCodes turns each & followed by a colour code into a chat colour,
		// so "&a" becomes green.
		this.Prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Prefix"));
		this.cDown = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Spam.Message"));
		this.tPerm = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Toggle Permission"));
		this.noPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No Permission"));
		this.ToggledOn = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Toggled On"));
		this.ToggledOff = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Toggled Off"));
		this.Drop = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No Drop"));
		this.Already = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Already Toggled"));
		this.LoreOn = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Items.ItemOn.Display Lore"));
		this.LoreOff = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Items.ItemOff.Display Lore"));
		this.NameOn = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Items.ItemOn.Display Name"));
		this.NameOff = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Items.ItemOff.Display Name"));
		// getInt gives 0 when Items.Slot is absent, which is the first hotbar slot.
		this.itemSlot = getConfig().getInt("Items.Slot");
		this.metricsOptOut = getConfig().getBoolean("Metrics-OptOut");
		// Sound and effect stay raw names; the toggles uppercase them and resolve them with
		// valueOf each time they are used.
		this.sound = getConfig().getString("Special.Sound");
		this.effect = getConfig().getString("Special.Effect");
		this.WorldMsg = getConfig().getBoolean("World-Messages");
		this.visibleJoin = getConfig().getBoolean("Visible-On-Join");
	}

	public void togglePlayerOn(Player player) {
		String playerName = player.getName();
		// If the player's saved state is on already, only the already-toggled message is sent;
		// config, views and item stay as they are.
		if ("has the players on".equals(getConfig().getString(playerName))) {
			player.sendMessage(this.Prefix + this.Already);
		}
		else {
			getConfig().set(playerName, "has the players on");
			// The state is written to disk before the views change, so the listener's join and
			// world-change handlers can read it later.
			saveConfig();
			// Every online player becomes visible, including the player themselves and players
			// holding Visibility.Ignore.
			for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
				player.showPlayer(onlinePlayer);
			}
			// Same type and durability as PlayerListener.limeDye, so right-clicking this item
			// later routes to the hide branch.
			ItemStack item = new ItemStack(Material.INK_SACK, 1, (short) 10);
			ItemMeta meta = item.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(this.LoreOn);
			meta.setDisplayName(this.NameOn);
			meta.setLore(lore);
			item.setItemMeta(meta);
			// Overwrites whatever is in itemSlot.
			player.getPlayer().getInventory().setItem(itemSlot, item);
			player.getPlayer().updateInventory();
			// Both calls run after config is saved and views are changed; a name that matches no
			// enum constant makes valueOf throw before the message is sent.
			player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 1.0F, 1.0F);
			player.playEffect(player.getLocation(), Effect.valueOf(effect.toUpperCase()), 1);
			player.sendMessage(this.Prefix + this.ToggledOn);
		}
	}
	
	public void togglePlayerOff(Player player) {
	    String playerName = player.getName();
	    if ("has the players off".equals(getConfig().getString(playerName))) {
	      player.sendMessage(this.Prefix + this.Already);
	    }
	    else {
	      getConfig().set(playerName, "has the players off");
	      saveConfig();
	      for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
	        // Players with Visibility.Ignore stay visible to the caller.
	        if (! onlinePlayer.hasPermission("Visibility.Ignore")) {
	          player.hidePlayer(onlinePlayer);
	        }
	      }
	      // Same type and durability as PlayerListener.grayDye, so right-clicking this item later
	      // routes to the show branch.
	      ItemStack item = new ItemStack(Material.INK_SACK, 1, (short) 8);
	      ItemMeta meta = item.getItemMeta();
	      LinkedList<String> lore = new LinkedList<String>();
	      lore.add(this.LoreOff);
	      meta.setDisplayName(this.NameOff);
	      meta.setLore(lore);
	      item.setItemMeta(meta);
	      player.getPlayer().getInventory().setItem(itemSlot, item);
	      player.getPlayer().updateInventory();
	      player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 1.0F, 1.0F);
	      player.playEffect(player.getLocation(), Effect.valueOf(effect.toUpperCase()), 1);
	      player.sendMessage(this.Prefix + this.ToggledOff);
	    }
	  }
}
