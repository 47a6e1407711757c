/*
 * Handles the /visibility, /show and /hide commands for the Visible plugin, reading its loaded
 * settings and calling its toggle methods. onCommand branches on the command name: /visibility
 * prints a help, config-status or info page depending on its arguments, while /show and /hide
 * check the enabled world, a permission and the shared cooldown list before toggling. Each
 * accepted toggle adds the player to plugin.cooldown and starts a fresh Cooldown thread that
 * removes them later. The same list is used by PlayerListener's right-click path, so a command and
 * a click share one cooldown.
 */
package nl.mitalia.plugins.visibility;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One instance is created for each of the three commands in Visible.onEnable; the only state it
 * keeps is the plugin reference, so the instances behave the same.
 */
public class Commands implements CommandExecutor{
	  
	private Visible plugin;
	  
	public Commands(Visible plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns true whenever a branch handled the input. It falls through to false for /visibility
	 * with an unknown single argument or with three or more arguments, which lets Bukkit show the
	 * command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only the file's existence is checked, in the "config" page; the file is never parsed
		// here.
		File config = new File(plugin.getDataFolder(), "config.yml");
		String ConsPrefix = "[Player Visibility]";
		//visibility
		if (cmd.getName().equalsIgnoreCase("visibility")) {
			// Console senders get a line on standard output instead of a chat message.
			if (!(sender instanceof Player)) {
				System.out.println(ConsPrefix + " Only users can use this command");
				return true;
			}
			Player player = (Player) sender;
			// With no arguments the help page is shown; the two config lines appear only to
			// holders of Visibility.Command.Config.
			if (args.length == 0) {
				//send help
				player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Help" + ChatColor.AQUA + " ============>");
				player.sendMessage(ChatColor.AQUA + "/hide" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Toggle players off");
				player.sendMessage(ChatColor.AQUA + "/show" +ChatColor.GRAY +  " -> " +ChatColor.DARK_AQUA +  "Toggle players on");
				player.sendMessage(ChatColor.AQUA +  "/visibility" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "This help menu");
				if (sender.hasPermission("Visibility.Command.Config")) {
					player.sendMessage(ChatColor.AQUA + "/visibility config" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Config Settings");
					player.sendMessage(ChatColor.AQUA + "/visibility config reload" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Reload the config");
				}
				player.sendMessage(ChatColor.AQUA + "/visibility info" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Information about the plugin");
				return true;
			}
			// A single argument other than "config" or "info" matches nothing below and ends in
			// return false.
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("config")) {
					if (sender.hasPermission("Visibility.Command.Config")) {
						player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Config" + ChatColor.AQUA + " ============>");
						// "Loaded" only means config.yml is present in the data folder, not that
						// its values were read successfully.
						if (config.exists()) {
							player.sendMessage(ChatColor.AQUA + "Config" + ChatColor.GRAY + " -> " + ChatColor.GREEN + "Loaded");
						} else {
							player.sendMessage(ChatColor.AQUA + "Config" + ChatColor.GRAY +" -> " + ChatColor.RED + "Unloaded");
						}
						return true;
					} else { 
						player.sendMessage(plugin.Prefix + plugin.noPermission);
						return true;
					}
				}
				if (args[0].equalsIgnoreCase("info")) {
					player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Information" + ChatColor.AQUA + " ============>");
					player.sendMessage(ChatColor.DARK_AQUA + "Plugin by" + ChatColor.GRAY + " -> " + ChatColor.AQUA + "exampledev");
					player.sendMessage(ChatColor.DARK_AQUA + "Plugin version" + ChatColor.GRAY + " -> " + ChatColor.AQUA + plugin.getDescription().getVersion());
					player.sendMessage(ChatColor.DARK_AQUA + "Server version" + ChatColor.GRAY + " -> " + ChatColor.AQUA + plugin.getServer().getVersion());
					return true;
				}
			}
			// config reload
			if (args.length == 2 && args[0].equalsIgnoreCase("config")) {
				// Reloading needs Visibility.Command.ConfigReload, a different node from the one
				// that lists the command in help. With that permission, a second argument other
				// than "reload" is silently accepted.
				if (sender.hasPermission("Visibility.Command.ConfigReload")) {
					if (args[1].equalsIgnoreCase("reload")) {
						// Reads config.yml again and refreshes the settings taken from it.
						plugin.reloadConfig();
						plugin.configLoad();
						player.sendMessage(plugin.Prefix + "Reloading the config...");
						// The reload itself has already finished synchronously; only the
						// completion message waits 20 ticks, about one second at the normal tick
						// rate.
						Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

							@Override
							public void run() {
								player.sendMessage((plugin.Prefix + "Reload complete"));								
							}
						}, 20);
					}
					return true;
				} else { 
					player.sendMessage(plugin.Prefix + plugin.noPermission);
					return true;
				}
			}
		}
		
		//show
		if(cmd.getName().equalsIgnoreCase("show")){
			// Non-player senders get no reply, but the command still counts as handled.
			if (sender instanceof Player) {
				Player player = (Player) sender;
				// Only the single world named by plugin.World is enabled, compared
				// case-insensitively, so "World" in the config matches a world named "world".
				if(player.getLocation().getWorld().getName().toLowerCase().equals(plugin.World.toLowerCase())){
					if (player.hasPermission("Visibility.Show")) {
						// A player in plugin.cooldown is refused until the Cooldown runnable
						// removes them after Spam.Time seconds. A fresh counter per toggle is given this
						// player just before its thread starts.
						if(!plugin.cooldown.contains(player)){
							plugin.togglePlayerOncmd(player);
							plugin.cooldown.add(player);
							plugin.counter = plugin.new Cooldown();
							plugin.counter.setList(plugin.cooldown);
						    plugin.counter.setPlayer(player);
						    new Thread(plugin.counter).start();
						}else{
							player.sendMessage(plugin.Prefix + plugin.cDown);
						}
					}	else {
						player.sendMessage(plugin.Prefix + plugin.tPerm);
					}
				}else{
					player.sendMessage(plugin.Prefix + ChatColor.RED + "The plugin is disabled for this world");
				}
			}
			// Returning true here also covers the refused cases, which already sent their own
			// message.
			return true;
		}
		// hide
		if (cmd.getName().equalsIgnoreCase("hide")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if(player.getLocation().getWorld().getName().toLowerCase().equals(plugin.World.toLowerCase())){
					if (player.hasPermission("Visibility.Hide")) {
						if(!plugin.cooldown.contains(player)){
							plugin.togglePlayerOffcmd(player);
							plugin.cooldown.add(player);
							plugin.counter = plugin.new Cooldown();
							plugin.counter.setList(plugin.cooldown);
						    plugin.counter.setPlayer(player);
						    new Thread(plugin.counter).start();
						}else{
							player.sendMessage(plugin.Prefix + plugin.cDown);
						}
					}	else {
						player.sendMessage(plugin.Prefix + plugin.tPerm);
					}
				}else{
					player.sendMessage(plugin.Prefix + ChatColor.RED + "The plugin is disabled for this world");
				}
			}
			return true;
		}
		return false;
	
}
}
