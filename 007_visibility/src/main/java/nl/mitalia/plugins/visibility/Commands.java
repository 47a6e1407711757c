/*
 * Handles the /visibility, /show and /hide commands for the plugin instance it is given. onCommand
 * branches on the command name: /visibility prints help, info or file status, or restarts the
 * plugin, while /show and /hide call the plugin's togglePlayerOn or togglePlayerOff. The toggles
 * share the plugin's cooldown list with the item clicks in the listener, so a command and an item
 * click are throttled together.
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
	private Visible pl;
	public Commands(Visible pl) {
		this.pl = pl;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Both paths are rebuilt on each call and are only read by the config subcommand, which
		// tests whether they exist.
		final File config = new File(pl.getDataFolder(),"config.yml");
		final File data = new File(pl.getDataFolder(),"data.yml");
		
		// Each handled case in this block returns. A subcommand that matches nothing, or two or
		// more arguments, falls out to the final return false, which Bukkit answers with the
		// command's usage text.
		if (cmd.getName().equalsIgnoreCase("visibility")){
			if (sender instanceof Player){
				final Player player = (Player)sender;
				if (args.length == 0){
					player.sendMessage(ChatColor.BLUE + "<============ " + ChatColor.GRAY + "Player Visibility Help" + ChatColor.BLUE + " ============>");
					player.sendMessage(ChatColor.BLUE + "/hide" + ChatColor.GRAY + " - Toggle players off");
					player.sendMessage(ChatColor.BLUE + "/show" + ChatColor.GRAY + " - Toggle players on");
					player.sendMessage(ChatColor.BLUE + "/visibility" + ChatColor.GRAY + " - This help menu");
					player.sendMessage(ChatColor.BLUE + "/visibility info" + ChatColor.GRAY + " - Information about the plugin");
					player.sendMessage(ChatColor.BLUE + "/visibility config" + ChatColor.GRAY + " - Config Settings");
					player.sendMessage(ChatColor.BLUE + "/visibility reload" + ChatColor.GRAY + " - Reload the config");
					return true;
				}else if (args.length == 1){
					if (args[0].equalsIgnoreCase("config")){
						if (sender.hasPermission("Visibility.Command.Config")){
							player.sendMessage(ChatColor.BLUE + "<============ " + ChatColor.GRAY + "Player Visibility Config" + ChatColor.BLUE + " ============>");
							// Loaded here only means the file exists in the data folder; its
							// contents are not checked.
							if (config.exists()) {
								player.sendMessage(ChatColor.BLUE + "Config" + ChatColor.GRAY + " - " + ChatColor.GREEN + "Loaded");
							} else {
								player.sendMessage(ChatColor.BLUE + "Config" + ChatColor.GRAY + " - " + ChatColor.RED + "Unloaded");
							}
							if (data.exists()) {
								player.sendMessage(ChatColor.BLUE + "Data" + ChatColor.GRAY + " - " + ChatColor.GREEN + "Loaded");
							} else {
								player.sendMessage(ChatColor.BLUE + "Data" + ChatColor.GRAY + " - " + ChatColor.RED + "Unloaded");
							}
							return true;
						}else{
							player.sendMessage(pl.Prefix + pl.noPermission);
							return true;
						}
					}else if (args[0].equalsIgnoreCase("info")){
						player.sendMessage(ChatColor.BLUE + "<============ " + ChatColor.GRAY + "Player Visibility Information" + ChatColor.BLUE + " ============>");
						player.sendMessage(ChatColor.GRAY + "Plugin by - " + ChatColor.BLUE + "exampledev");
						player.sendMessage(ChatColor.GRAY + "Plugin version - " + ChatColor.BLUE + pl.getDescription().getVersion());
						return true;
					}else if (args[0].equalsIgnoreCase("reload")){
						if (sender.hasPermission("Visibility.Reload")){
							player.sendMessage(pl.Prefix + ChatColor.GRAY + "Reloading Player Visibility...");
							// Disabling and then enabling the same instance runs onDisable and
							// onEnable again, so configLoad re-runs and the listener and executors
							// are registered afresh.
							Bukkit.getPluginManager().disablePlugin(pl);
							Bukkit.getPluginManager().enablePlugin(pl);
							player.sendMessage(pl.Prefix + ChatColor.GRAY + "Reload complete");
							return true;
						}else{
							player.sendMessage(pl.Prefix + pl.noPermission);
							return true;
						}
					}
				}
			}else{
				// Non-player senders are refused with a console line; returning true keeps the
				// usage text from following.
				System.out.println("[Player Visibility] Only users can use this command");
				return true;
			}
		}
		if(cmd.getName().equalsIgnoreCase("show")){
			if (sender instanceof Player) {
				final Player player = (Player)sender;
				// Outside the Enabled-Worlds list the command does nothing and still returns true,
				// so the player gets no reply.
				if(pl.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())){
					if (player.hasPermission("Visibility.Show")){
						// A player still in the shared cooldown list is refused before any toggle,
						// whichever of /show, /hide or the items put them there.
						if (pl.cooldown.contains(player))
						{
							player.sendMessage(pl.Prefix + pl.cDown);
							return true;
						}else{
							// The cooldown is set after the toggle whatever the toggle did, so a
							// refused toggle (already on, or alone on the server) still starts a
							// cooldown.
							pl.togglePlayerOn(player);
							// Spam.Bypass holders return here without joining the cooldown list,
							// so they can repeat the command at once.
							if (player.hasPermission("Visibility.Spam.Bypass")){
								 return true;
							}else{
								pl.cooldown.add(player);
								// The delay is in server ticks: Spam.Time counts seconds and is
								// multiplied by 20, so a Spam.Time of 3 removes the player after
								// 60 ticks.
								Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(pl, new Runnable() 
						        {
						                public void run()
						                {
						                        pl.cooldown.remove(player);
						                }
						        }, 
						        pl.getConfig().getInt("Spam.Time") * 20);
							}
						}
					}else{
						player.sendMessage(pl.Prefix + pl.tPerm);
					}
					return true;
				}else{
					return true;
				}
			}else{
				System.out.println("[Player Visibility] Only users can use this command");
				return true;
			}
		}
		// /hide follows the same steps as /show, checking Visibility.Hide and calling
		// togglePlayerOff.
		if(cmd.getName().equalsIgnoreCase("hide")){
			if (sender instanceof Player) {
				final Player player = (Player)sender;
				if(pl.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())){
					if (player.hasPermission("Visibility.Hide")){
						if (pl.cooldown.contains(player))
						{
							player.sendMessage(pl.Prefix + pl.cDown);
							return true;
						}else{
							pl.togglePlayerOff(player);
							if (player.hasPermission("Visibility.Spam.Bypass")){
								 return true;
							}else{
								pl.cooldown.add(player);
								Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(pl, new Runnable() 
						        {
						                public void run()
						                {
						                        pl.cooldown.remove(player);
						                }
						        }, 
						        pl.getConfig().getInt("Spam.Time") * 20);
							}
						}
					}else{
						player.sendMessage(pl.Prefix + pl.tPerm);
					}
					return true;
				}else{
					return true;
				}
			}else{
				System.out.println("[Player Visibility] Only users can use this command");
				return true;
			}
		}
		return false;
	}
}
