/*
 * Handles the player-only /visibility command. With no arguments it prints help, with one it shows
 * plugin info or whether config.yml is on disk, and with "config reload" it reloads the plugin
 * config. The executor keeps the owning Visible plugin, whose data folder, config and scheduler
 * ownership it uses.
 */
package nl.mitalia.plugins.visibility;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor{

	/**
	 * Owning plugin, set once by the constructor; used for the data folder, the config reload and
	 * as owner of the scheduled task.
	 */
	private Visible pl;

	public Commands(Visible pl) {
		this.pl = pl;
	}
					
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {		
	
		// Built on every call but only read by the "config" subcommand, which checks whether the
		// file exists on disk.
		File config = new File(pl.getDataFolder(), "config.yml");
		
		if (cmd.getName().equalsIgnoreCase("visibility")){
			
			// Console and other non-player senders get a log line, and return true so Bukkit
			// prints no usage text.
			if (!(sender instanceof Player)) {
				System.out.println("[Player Visibility] Only users can use this command");
				return true;
			}
			Player player = (Player) sender;
			
			if (args.length == 0) {
				player.sendMessage(ChatColor.GRAY + "<============ " + ChatColor.BLUE + "Player Visibility Help" + ChatColor.GRAY + " ============>");
				player.sendMessage(ChatColor.AQUA + "/visibility" + ChatColor.GRAY + " - " + ChatColor.BLUE + "This help menu");
				player.sendMessage(ChatColor.AQUA + "/visibility info" + ChatColor.GRAY + " - " + ChatColor.BLUE + "Information about the plugin");
				player.sendMessage(ChatColor.AQUA + "/visibility config" + ChatColor.GRAY + " - " + ChatColor.BLUE + "Config Settings");
				player.sendMessage(ChatColor.AQUA + "/visibility config reload" + ChatColor.GRAY + " - " + ChatColor.BLUE + "Reload the config");
				return true;
			}
			
			// "config" needs Visibility.Command.Config, "info" needs no permission, and any other
			// single word falls through to return false.
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("config")){
					if (sender.hasPermission("Visibility.Command.Config")){
						player.sendMessage(ChatColor.GRAY + "<============ " + ChatColor.BLUE + "Player Visibility Config" + ChatColor.GRAY + " ============>");
						if (config.exists()) {
							player.sendMessage(ChatColor.AQUA + "Config.yml" + ChatColor.GRAY + " - " + ChatColor.GREEN + "Loaded");
						} else {
							player.sendMessage(ChatColor.AQUA + "Config.yml" + ChatColor.GRAY + " - " + ChatColor.RED + "Unloaded");
						}
						return true;
					} else {
						player.sendMessage(ChatColor.RED + "[Visibility] You don't have the permissions to excute that command.");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("info")) {
					player.sendMessage(ChatColor.GRAY + "<============ " + ChatColor.BLUE + "Player Visibility Information" + ChatColor.GRAY + " ============>");
					player.sendMessage(ChatColor.GRAY + "This plugin is created by pluginmaker.");
					player.sendMessage(ChatColor.GRAY + "Plugin version: 1.0.4");
					return true;
				}
			} else if (args.length == 2 && args[0].equalsIgnoreCase("config")){
				if (sender.hasPermission("Visibility.Command.ConfigReload")){
					if (args[1].equalsIgnoreCase("reload")) {
						player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] Reloading the config...");
						reloadConfig();
						// The reload already ran synchronously above; only the "Reload complete"
						// message is delayed by 20 ticks and runs on the main thread.
						Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable(){
							 public void run() {
							     player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "]" + ChatColor.GREEN + " Reload complete");
							   }}, 20L);
					}
					return true;
				} else {
					player.sendMessage(ChatColor.RED + "[Visibility] You don't have the permissions to excute that command.");
					return true;
				}
			}
		}
		// Reached for other command names or unmatched arguments, such as three words, so Bukkit
		// shows the command's usage.
		return false; 
	}
	/**
	 * Delegates to the plugin's own reloadConfig, which rereads config.yml from the data folder.
	 */
	private void reloadConfig() {
		pl.reloadConfig();
	}
}
