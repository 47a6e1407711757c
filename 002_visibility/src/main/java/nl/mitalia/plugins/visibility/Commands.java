/*
 * Handles the /visibility command for players only; the console just gets a refusal printed to
 * standard output. With no arguments it shows a help list. "info" shows the author and the plugin
 * and server versions. "config" reports whether config.yml exists on disk. "config reload"
 * re-reads the configuration and refreshes the plugin's cached messages and item ids through
 * configLoad. Each config form first checks its own permission node. Any other argument shape
 * falls through to return false.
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
	
	public Commands(Visible plugin){
		
		this.plugin = plugin;
		
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		
		
		// Used only for the existence check behind the "Loaded"/"Unloaded" report, not to read
		// settings.
		File config = new File(plugin.getDataFolder(), "config.yml");
		// Read again from the current configuration on every call, so a reload changes this
		// message without going through configLoad.
		String NoPermissions = plugin.getConfig().getString("Player Visibility.Messages.No Permissions");
		final String Prefix = ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] ";
		String ConsPrefix = "[Player Visibility]";
		String PermPrefix = ChatColor.RED + "[Visibility] ";
		
		if(cmd.getName().equalsIgnoreCase("visibility")){
		if(!(sender instanceof Player)){
		
			System.out.println(ConsPrefix + " Only users can use this command");
			return true;
			
		}
		Player player = (Player) sender;
		if(args.length == 0){
					
			player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Help" + ChatColor.AQUA + " ============>");
			player.sendMessage(ChatColor.AQUA +"/visibility" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "This help menu");
			player.sendMessage(ChatColor.AQUA + "/visibility info" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA +  "Information about the plugin");
			player.sendMessage(ChatColor.AQUA + "/visibility config" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Config Settings");
			player.sendMessage(ChatColor.AQUA + "/visibility config reload" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Reload the config");
			return true;
			
		}
		if(args.length == 1){
			
			if(args[0].equalsIgnoreCase("config")){
				
				// Checked on sender, which is the same object as player at this point.
				if(sender.hasPermission("Visibility.Command.Config")){
				
				player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Config" + ChatColor.AQUA + " ============>");
				
				// "Loaded" means only that the file exists on disk. Its contents are not checked
				// here.
				if (config.exists()){

					player.sendMessage(ChatColor.AQUA + "Config" + ChatColor.GRAY + " -> " + ChatColor.GREEN + "Loaded");
					
				} else {
					
					player.sendMessage(ChatColor.AQUA + "Config" + ChatColor.GRAY + " -> " + ChatColor.RED + "Unloaded");
					
				}
				// Returning true stops Bukkit from sending the command's usage text.
				return true;
				
				} else {
					
					player.sendMessage(PermPrefix + NoPermissions);
					return true;
					
				}
				
			}
			
			// Checked after "config", so it needs no permission and anyone can run it.
			if(args[0].equalsIgnoreCase("info")){
				
				player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Information" + ChatColor.AQUA + " ============>");				
				player.sendMessage(ChatColor.DARK_AQUA + "Plugin by" + ChatColor.GRAY + " -> " + ChatColor.AQUA + "examplemaker");
				player.sendMessage(ChatColor.DARK_AQUA + "Plugin version" + ChatColor.GRAY + " -> " + ChatColor.AQUA + plugin.getDescription().getVersion());
				player.sendMessage(ChatColor.DARK_AQUA + "Server version" + ChatColor.GRAY + " -> " + ChatColor.AQUA + plugin.getServer().getVersion());
				return true;
				
			}
			
		}
		if(args.length == 2){
			
			if(args[0].equalsIgnoreCase("config")){
				
				// The permission is checked before the second argument. A player without it gets
				// the no-permission message for any "config <x>", not only "reload".
				if(sender.hasPermission("Visibility.Command.ConfigReload")){
								
				if (args[1].equalsIgnoreCase("reload")){
							
					player.sendMessage(Prefix + "Reloading the config...");
					// Writes the bundled config.yml only when none exists on disk, so an existing
					// file is left as it is; then reads the file again into the settings.
					plugin.saveDefaultConfig();
					plugin.reloadConfig();
					// Must follow reloadConfig: configLoad copies values out of getConfig(), so
					// calling it first would keep the old cached strings and item ids.
					plugin.configLoad();
					// The confirmation is sent 20 server ticks later on the main thread, about one
					// second at the normal tick rate.
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						public void run() {
							player.sendMessage(Prefix + "Reload complete");
						}
					}, 20L);
							
				}
				
				// Also reached when the second argument is not "reload", so nothing is sent and no
				// usage text is shown.
				return true;
				
				} else {
					
					player.sendMessage(PermPrefix + NoPermissions);
					return true;
										
				}
				
			}
			
		}
		}	
		
		// Reached for unknown single arguments, two arguments not starting with "config", three or
		// more arguments, or another command name. Bukkit then shows the usage text.
		return false;
	}
	
}
