/*
 * Handles the /visibility, /show and /hide commands, reading the plugin's cached messages, its
 * cooldown list and its toggle methods. /visibility prints help, shows the config status or plugin
 * info, or reloads the config, depending on the argument count. /show and /hide switch what the
 * player sees, then put the player on a cooldown that a background Cooldown thread clears later.
 * The same executor class is registered for all three commands, so onCommand branches on the
 * command name rather than on the label.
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

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// This file is only used to report whether config.yml exists on disk in the config status
		// view; it is not read here.
		File config = new File(plugin.getDataFolder(), "config.yml");
		String ConsPrefix = "[Player Visibility]";

		// Every path with zero arguments returns true. With one or two arguments, an unrecognised
		// first word falls through to the final return false, as do three or more arguments.
		if (cmd.getName().equalsIgnoreCase("visibility")) {
			// Console and other non-player senders get a line on standard output instead of a chat
			// message, because the replies below are sent through Player.
			if (!(sender instanceof Player)) {
				System.out
						.println(ConsPrefix + " Only users can use this command");
				return true;
			}
			Player player = (Player) sender;
			if (args.length == 0) {
				player.sendMessage(ChatColor.AQUA
						+ "<============ "
						+ ChatColor.DARK_AQUA
						+ "Player Visibility Help"
						+ ChatColor.AQUA
						+ " ============>");
				player.sendMessage(ChatColor.AQUA + "/hide"
						+ ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA
						+ "Toggle players off");
				player.sendMessage(ChatColor.AQUA + "/show"
						+ ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA
						+ "Toggle players on");
				player.sendMessage(ChatColor.AQUA + "/visibility"
						+ ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA
						+ "This help menu");
				// These two help lines are gated on Visibility.Command.Config, while the reload
				// branch below checks the separate node Visibility.Command.ConfigReload.
				if (sender.hasPermission("Visibility.Command.Config")) {
					player.sendMessage(ChatColor.AQUA
							+ "/visibility config" + ChatColor.GRAY + " -> "
							+ ChatColor.DARK_AQUA + "Config Settings");
					player.sendMessage(ChatColor.AQUA
							+ "/visibility config reload" + ChatColor.GRAY
							+ " -> " + ChatColor.DARK_AQUA + "Reload the config");
				}
				player.sendMessage(ChatColor.AQUA
						+ "/visibility info" + ChatColor.GRAY
						+ " -> " + ChatColor.DARK_AQUA
						+ "Information about the plugin");
				return true;
			} //Help End
			else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("config")) {
					if (sender.hasPermission("Visibility.Command.Config")) {
						player.sendMessage(ChatColor.AQUA
								+ "<============ "
								+ ChatColor.DARK_AQUA
								+ "Player Visibility Config"
								+ ChatColor.AQUA
								+ " ============>");
						// Loaded or Unloaded depends only on whether the file exists. For example,
						// deleting config.yml while the server runs shows Unloaded even though the
						// cached values remain in use.
						if (config.exists()) {
							player.sendMessage(ChatColor.AQUA
									+ "Config" + ChatColor.GRAY
									+ " -> " + ChatColor.GREEN
									+ "Loaded");
						} else {
							player.sendMessage(ChatColor.AQUA
									+ "Config" + ChatColor.GRAY
									+ " -> " + ChatColor.RED
									+ "Unloaded");
						}
						return true;
					}
					player.sendMessage(plugin.Prefix
							+ plugin.noPermission);
					return true;
				}

				else if (args[0].equalsIgnoreCase("info")) {
					player.sendMessage(ChatColor.AQUA
							+ "<============ " + ChatColor.DARK_AQUA
							+ "Player Visibility Information"
							+ ChatColor.AQUA + " ============>");
					player.sendMessage(ChatColor.DARK_AQUA
							+ "Plugin by" + ChatColor.GRAY + " -> "
							+ ChatColor.AQUA + "ExampleDev");
					player.sendMessage(ChatColor.DARK_AQUA
							+ "Plugin version" + ChatColor.GRAY
							+ " -> " + ChatColor.AQUA
							+ plugin.getDescription().getVersion());
					player.sendMessage(ChatColor.DARK_AQUA
							+ "Server version" + ChatColor.GRAY
							+ " -> " + ChatColor.AQUA
							+ plugin.getServer().getVersion());
					return true;
				}
			}

			else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("config")) {
					// Permission is checked before the second word, so a permitted sender who
					// types an unknown second word gets true and no output.
					if (sender
							.hasPermission("Visibility.Command.ConfigReload")) {
						if (args[1].equalsIgnoreCase("reload")) {
							// Reads config.yml again, and configLoad refreshes the cached messages,
							// item names and the slot.
							plugin.reloadConfig();
							plugin.configLoad();
							player.sendMessage(plugin.Prefix
									+ "Reloading the config...");
							// The reload has already finished synchronously above. Only the
							// completion message is delayed, by 20 server ticks, which is about
							// one second at the normal tick rate.
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin,
								new Runnable() {
									@Override
									public void run() {
										player.sendMessage(plugin.Prefix
												+ "Reload complete");
									}
								}, 20L);
						}
						return true;
					}
					player.sendMessage(plugin.Prefix
							+ plugin.noPermission);
					return true;
				}
			}
		}

		if (cmd.getName().equalsIgnoreCase("show")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("Visibility.Show")) {
					{
						// The cooldown check stops repeated /show calls from rerunning the toggle.
						// The player is added to the shared list, and a new Cooldown thread
						// removes that same player after Spam.Time seconds.
						if (!plugin.cooldown.contains(player)) {
							plugin.togglePlayerOncmd(player);
							plugin.cooldown.add(player);
							// plugin.counter is replaced on each use, but each started thread
							// keeps its own Cooldown and player, so overlapping cooldowns for
							// different players each clear their own entry.
							plugin.counter = plugin.new Cooldown();
							plugin.counter.setList(plugin.cooldown);
							plugin.counter.setPlayer(player);
							new Thread(plugin.counter).start();
						} else {
							player.sendMessage(plugin.Prefix + plugin.cDown);
						}
					}
				} else {
					player.sendMessage(plugin.Prefix + plugin.tPerm);
				}
				return true;
			} else {
				// Non-player senders get true with no output, so Bukkit shows no usage text.
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("hide")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("Visibility.Hide")) {
					{
						// This follows the same cooldown flow as /show but calls the command
						// variant that hides players.
						if (!plugin.cooldown.contains(player)) {
							plugin.togglePlayerOffcmd(player);
							plugin.cooldown.add(player);
							plugin.counter = plugin.new Cooldown();
							plugin.counter.setList(plugin.cooldown);
							plugin.counter.setPlayer(player);
							new Thread(plugin.counter).start();
						} else {
							player.sendMessage(plugin.Prefix + plugin.cDown);
						}
					}
				} else {
					player.sendMessage(plugin.Prefix + plugin.tPerm);
				}
				return true;
			} else {
				return true;
			}
		}
		// This is reached for unmatched /visibility arguments or other command names. Returning
		// false makes Bukkit send the usage text for the command.
		return false;
	}
}
