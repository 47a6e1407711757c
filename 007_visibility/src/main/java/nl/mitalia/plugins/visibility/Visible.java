/*
 * Plugin entry point that loads messages and item settings from the config, wires up the command
 * executors and the event listener, and holds the state they share: the colour-translated message
 * strings, the toggle item's slot and look, and the cooldown list. togglePlayerOn and
 * togglePlayerOff do the work for commands, item clicks and joins. They change what one player
 * sees, swap the item in the configured slot, play the configured sound and effect, and pass the
 * player to settings to record the new state.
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
	 * The stored toggle state is read back through getToggleState and compared with the exact
	 * strings has the players on and has the players off; the code treats null as no stored state.
	 */
	PlayerManager settings = PlayerManager.getInstance();
	/**
	 * configLoad overwrites this from Metrics-OptOut before it is read. False starts metrics.
	 */
	private boolean metricsOptOut = true;
	public String Prefix;
	public String cDown;
	public String tPerm;
	public String noPermission;
	public String NoPlayer;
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
	
	public boolean WorldMsg;
	public boolean visibleJoin;
	
	public int itemSlot;
	protected Logger log;
	/**
	 * Shared by Commands and PlayerListener: a player in this list is refused until a scheduled
	 * task removes them.
	 */
	public ArrayList<Player> cooldown = new ArrayList<Player>();
	
	public void onEnable() {
			// The order matters: the default config is saved before configLoad reads it, and
			// configLoad runs before metricsOptOut is tested and before the listener, which reads
			// the loaded fields, is registered.
			saveDefaultConfig();
			settings.setup(this);
			settings.saveData();
			configLoad();
			getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
			log = getLogger();
			if (!metricsOptOut){
				 try {
					 logger.info("Metrics has been started...");
				     Metrics metrics = new Metrics(this);
				     metrics.start();
				 } catch (IOException e) {
					 logger.severe("Metrics couldn't start. Check all configurations!");
				 }
			}
		      
			final PluginDescriptionFile pdfile = this.getDescription();
			
			// Each command gets its own executor; they hold only the plugin reference, so they
			// behave alike.
			this.getCommand("visibility").setExecutor(new Commands(this));
			this.getCommand("show").setExecutor(new Commands(this));
			this.getCommand("hide").setExecutor(new Commands(this));
			

			System.out.println("[" + pdfile.getName() + "] Player Visibility v" + pdfile.getVersion() + " is now Enabled.");
			System.out.println("[" + pdfile.getName() + "] Developed by exampledev");
	}
	
	public void onDisable() {
			
			PluginDescriptionFile pdfile = this.getDescription();
			System.out.println("[" + pdfile.getName() + "] Player Visibility v" + pdfile.getVersion() + " is now Disabled.");
			System.out.println("[" + pdfile.getName() + "] Developed by exampledev");
			
	}
	
	public void configLoad(){
		// Messages go through translateAlternateColorCodes, so an & followed by a code, such as
		// &a, becomes a chat colour.
		this.Prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Prefix"));
		this.cDown = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Spam.Message"));
		this.tPerm = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Toggle Permission"));
		this.NoPlayer = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Null Players"));
		this.noPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No Permission"));
		this.ToggledOn = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Toggled On"));
		this.ToggledOff = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Toggled Off"));
		this.Drop = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.No Drop"));
		this.Already = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.Already Toggled"));
		
		// The item, sound and effect names stay raw because they are upper-cased later and looked
		// up with Material.valueOf, Sound.valueOf and Effect.valueOf; a name such as stick becomes
		// STICK.
		this.ItemOn = getConfig().getString("Items.ItemOn.Name");
		this.ItemOff = getConfig().getString("Items.ItemOff.Name");
		this.LoreOn = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Items.ItemOn.Display Lore"));
		this.LoreOff = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Items.ItemOff.Display Lore"));
		this.NameOn = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Items.ItemOn.Display Name"));
		this.NameOff = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Items.ItemOff.Display Name"));
		// getInt gives 0 when Items.Slot is missing, which is the first hotbar slot.
		this.itemSlot = getConfig().getInt("Items.Slot");
		this.metricsOptOut = getConfig().getBoolean("Metrics-OptOut");
		this.sound = getConfig().getString("Special.Sound");
		this.effect = getConfig().getString("Special.Effect");
		this.WorldMsg = getConfig().getBoolean("World-Messages");
		this.visibleJoin = getConfig().getBoolean("Visible-On-Join");
		 
	}
	public void togglePlayerOn(Player player){
		// With one player or fewer online, only the no-players message is sent and nothing
		// changes.
		int Online = Bukkit.getServer().getOnlinePlayers().length;
		if(Online > 1){
			// Only a stored on state counts as already on. A null or off state goes ahead, so the
			// first toggle of a player with no stored state runs.
			if("has the players on".equals(settings.getToggleState(player.getName()))){
				player.sendMessage(Prefix + Already);
			}else{
				for (Player players : Bukkit.getOnlinePlayers()){
					player.showPlayer(players);
				}
				// The item is rebuilt each time with a single lore line and put in itemSlot,
				// replacing whatever is there; updateInventory then sends the change to the
				// client.
				ItemStack i = new ItemStack(Material.valueOf(ItemOn.toUpperCase()));
				ItemMeta meta = i.getItemMeta();
				LinkedList<String> lore = new LinkedList<String>();
				lore.add(LoreOn);
				meta.setDisplayName(NameOn);
				meta.setLore(lore);
				i.setItemMeta(meta);
				player.getPlayer().getInventory().setItem(itemSlot, i);
				player.getPlayer().updateInventory();
				// Sound and effect names are resolved on every toggle, so a bad name throws here,
				// after visibility and the item have changed but before the state is recorded.
				player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 1.0F, 1.0F);
				player.playEffect(player.getLocation(), Effect.valueOf(effect.toUpperCase()), 1);
				settings.setToggleOn(player);
				player.sendMessage(Prefix + ToggledOn);
			}
		}else{
			player.sendMessage(Prefix + NoPlayer);
		}
	}
	public void togglePlayerOff(Player player){
		int Online = Bukkit.getServer().getOnlinePlayers().length;
		if(Online > 1){
			if("has the players off".equals(settings.getToggleState(player.getName()))){
				player.sendMessage(Prefix + Already);
			}else{
				// Holders of Visibility.Ignore stay visible to everyone who hides players.
				for (Player players : Bukkit.getOnlinePlayers()){
					if (!players.hasPermission("Visibility.Ignore")){
						player.hidePlayer(players);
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
				player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 1.0F, 1.0F);
				player.playEffect(player.getLocation(), Effect.valueOf(effect.toUpperCase()), 1);
				settings.setToggleOff(player);
				player.sendMessage(Prefix + ToggledOff);
			}
		}else{
			player.sendMessage(Prefix + NoPlayer);
		}
	}
}
