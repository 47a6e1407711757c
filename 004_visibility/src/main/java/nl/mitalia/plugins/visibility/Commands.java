/*
 * Handles the three commands that Visible binds to this class. /visibility prints help, reports
 * whether config.yml exists, shows plugin info or disables and re-enables the plugin, and rejects
 * unknown words. /show and /hide go through the same checks in order: player sender, enabled
 * world, permission and then the cooldown list. They then call Visible's togglePlayerOn or
 * togglePlayerOff and put the player on the shared cooldown list. A delayed task takes the player
 * off that list again.
 */
package nl.mitalia.plugins.visibility;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	private Visible plugin;

	public Commands(Visible plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Built for every command, but only the "config" subcommand uses it, and only to test
		// whether the file exists.
		File config = new File(plugin.getDataFolder(), "config.yml");
		if(cmd.getName().equalsIgnoreCase("visibility")) {
			// Console and command-block senders are turned away here, and returning true stops
			// Bukkit from also printing the usage text.
			if(!(sender instanceof Player)) {
				System.out.println("[Player Visibility] Only users can use this command");
				return true;
				}
			Player player = (Player) sender;
			if(args.length == 0) {
				player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Help" + ChatColor.AQUA + " ============>");
				player.sendMessage(ChatColor.AQUA + "/hide" + ChatColor.DARK_AQUA + " - Toggle players off");
				player.sendMessage(ChatColor.AQUA + "/show" + ChatColor.DARK_AQUA + " - Toggle players on");
				player.sendMessage(ChatColor.AQUA + "/visibility" + ChatColor.DARK_AQUA + " - This help menu");
				player.sendMessage(ChatColor.AQUA + "/visibility info" + ChatColor.DARK_AQUA + " - Information about the plugin");
				player.sendMessage(ChatColor.AQUA + "/visibility config" + ChatColor.DARK_AQUA + " - Config Settings");
				player.sendMessage(ChatColor.AQUA + "/visibility reload" + ChatColor.DARK_AQUA + " - Reload the config");
			return true;}
			else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("config")) {
					// The permission is checked on the sender, which here is the same object as
					// player.
					if(sender.hasPermission("Visibility.Command.Config")) {
						player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Config" + ChatColor.AQUA + " ============>");
						// Only the file on disk is checked, not the contents; onEnable calls
						// saveDefaultConfig, so the file is normally there unless it was deleted
						// while the server runs.
						if(config.exists()) {
							player.sendMessage(ChatColor.AQUA + "Config" + ChatColor.DARK_AQUA + " - " + ChatColor.GREEN + "Loaded");
							}
						else {
							player.sendMessage(ChatColor.AQUA + "Config" + ChatColor.DARK_AQUA + " - " + ChatColor.RED + "Unloaded");
							}
					return true;
					}
					else {
					player.sendMessage(plugin.Prefix + plugin.noPermission);
					return true;
					}
				}
				else if(args[0].equalsIgnoreCase("info")) {
					player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Information" + ChatColor.AQUA + " ============>");
					player.sendMessage(ChatColor.DARK_AQUA + "Plugin by - " + ChatColor.AQUA + "exampledev");
					player.sendMessage(ChatColor.DARK_AQUA + "Plugin version - " + ChatColor.AQUA + plugin.getDescription().getVersion());
					player.sendMessage(plugin.Prefix + ChatColor.RED + "This version of this plugin (Player Visibility) is an one time supportment. That means the plugin only gets an update if needed.");
				return true;}
				else if(args[0].equalsIgnoreCase("reload")) {
					// Without Visibility.Reload, control skips to the shared no-permission message
					// below.
					if(sender.hasPermission("Visibility.Reload")) {
						player.sendMessage(plugin.Prefix + ChatColor.RED + "Reloading Player Visibility...");
						// Disabling first and then enabling makes onEnable run again, which reruns
						// configLoad and registers a new listener and new command executors.
						Bukkit.getPluginManager().disablePlugin(plugin);
						Bukkit.getPluginManager().enablePlugin(plugin);
						player.sendMessage(plugin.Prefix + ChatColor.GREEN + "Reload complete");
					return true;}
				player.sendMessage(plugin.Prefix + plugin.noPermission);
				return true;   
				}
			}
		}
		// Reached for /show, and also for /visibility calls that matched no branch above; those
		// fall on to the final return false.
		if(cmd.getName().equalsIgnoreCase("show")) {
			if(sender instanceof Player) {
				final Player player = (Player) sender;
				// The player's current world name must appear exactly in the Enabled-Worlds list;
				// a missing list gives an empty list, so every world counts as disabled.
				if(plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())) {
					if(player.hasPermission("Visibility.Show")) {
						// The cooldown is checked before the toggle, so a player still listed gets
						// the cooldown message and their state does not change.
						if(plugin.cooldown.contains(player)) {
							player.sendMessage(plugin.Prefix + plugin.cDown);
						return true;}
						// The cooldown below starts even when togglePlayerOn only reports that
						// players are already shown.
						plugin.togglePlayerOn(player);
						// Holders of Visibility.Spam.Bypass never join the cooldown list, so they
						// can toggle again at once.
						if(player.hasPermission("Visibility.Spam.Bypass")) {
						return true;}
						plugin.cooldown.add(player);
						// The delay is in server ticks, so seconds are multiplied by 20; a
						// Spam.Time of 3 gives 60 ticks before the player is removed from the
						// list.
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							public void run() {
								plugin.cooldown.remove(player);
							}
						}, plugin.getConfig().getInt("Spam.Time") * 20);
					}
					else {
						player.sendMessage(plugin.Prefix + plugin.tPerm);
					}
				return true;}
				else {
					// Both branches return true; World-Messages only decides whether the player is
					// told why nothing happened.
					if(plugin.WorldMsg) {
						player.sendMessage(plugin.Prefix + ChatColor.RED + "The plugin is disabled for this world");
					return true;}
				return true;}
			}
		else {
			System.out.println("[Player Visibility] Only users can use this command");
		return true;
		}
		}
		// Same steps as /show, but it needs Visibility.Hide and calls togglePlayerOff.
		if(cmd.getName().equalsIgnoreCase("hide")) {
			if(sender instanceof Player) {
				final Player player = (Player) sender;
				if(plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())) {
					if(player.hasPermission("Visibility.Hide")) {
						if(plugin.cooldown.contains(player)) {
							player.sendMessage(plugin.Prefix + plugin.cDown);
						return true;}
						plugin.togglePlayerOff(player);
						if(player.hasPermission("Visibility.Spam.Bypass")) {
							return true;}
							plugin.cooldown.add(player);
							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								public void run() {
									plugin.cooldown.remove(player);
								}
							}, plugin.getConfig().getInt("Spam.Time") * 20);
					}
					else {
						player.sendMessage(plugin.Prefix + plugin.tPerm);
					}
				return true;}
				else {
					if(plugin.WorldMsg) {
						player.sendMessage(plugin.Prefix + ChatColor.RED + "The plugin is disabled for this world");
					return true;}
				return true;}
			}
			else {
				System.out.println("[Player Visibility] Only users can use this command");
			return true;
			}
		}
		// /visibility with an unknown word, or two or more arguments, falls through to here.
		// Returning false makes Bukkit print the command's usage message.
		return false;
	}
}
