/*
 * Handles the /visibility, /show and /hide commands for player senders. With no arguments,
 * /visibility prints help. Its "info" form shows plugin and server versions, "config" reports
 * whether config.yml exists, and "config reload" re-reads the settings through Visible. /show and
 * /hide check a permission and the plugin's shared cooldown list, call the command variants of the
 * toggle, then start a Cooldown thread that later frees the player.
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

	/**
	 * Plugin instance: source of config and messages, owner of scheduled tasks, and holder of the
	 * cooldown list and counter.
	 */
	private Visible pl;
	
	public Commands(Visible pl) {
		this.pl = pl;
	}
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	// Used only by the "config" subcommand to test whether the file exists on disk.
    	final File config = new File(pl.getDataFolder(), "config.yml");
    	// Read from the config on every call, so a reload changes the denial text without
    	// re-creating this executor.
    	final String NoPermissions = pl.getConfig().getString("Player Visibility.Messages.No Permissions");
    	 
    	final String Prefix = ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] ";
    	final String ConsPrefix = "[Player Visibility]";
    	final String PermPrefix = ChatColor.RED + "[Visibility] ";
    	
		if (cmd.getName().equalsIgnoreCase("visibility")) {
		// Console senders get a line on standard output and true, so Bukkit prints no usage text.
		if (!(sender instanceof Player)) {
	    	System.out.println(ConsPrefix + " Only users can use this command");
	    	return true;
	    }
		Player player = (Player) sender;
		
		
		// START NO ARGS
		
		if (args.length == 0 ){
			player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Help" + ChatColor.AQUA + " ============>");
			player.sendMessage(ChatColor.AQUA + "/visibility" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "This help menu");
			player.sendMessage(ChatColor.AQUA + "/visibility info" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Information about the plugin");
			player.sendMessage(ChatColor.AQUA + "/show" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Toggle players on");
			player.sendMessage(ChatColor.AQUA + "/hide" + ChatColor.GRAY + " -> "+ ChatColor.DARK_AQUA + "Toggle player off");
			// Only holders of Visibility.Command.Config see these lines; reloading checks the
			// separate node Visibility.Command.ConfigReload.
			if (sender.hasPermission("Visibility.Command.Config")) {
			    player.sendMessage(ChatColor.AQUA + "/visibility config" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Config Settings");
			   	player.sendMessage(ChatColor.AQUA + "/visibility config reload" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Reload the config");
			}
			return true;}
		
		 // END NO ARGS
		
		// START IF JUST 1 ARG
		
		if (args.length == 1) {
		
			// Matching ignores case, so "/visibility CONFIG" lands here too.
			if (args[0].equalsIgnoreCase("config")) {
				if (sender.hasPermission("Visibility.Command.Config")) {
					player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Config" + ChatColor.AQUA + " ============>");
					// Reports existence of the file only, not whether it parsed.
					if (config.exists()) {
						player.sendMessage(ChatColor.AQUA + "Config" + ChatColor.GRAY + " -> " + ChatColor.GREEN + "Loaded");
					} else {
						player.sendMessage(ChatColor.AQUA + "Config" + ChatColor.GRAY + " -> " + ChatColor.RED + "Unloaded"); }
					} else {
						player.sendMessage(PermPrefix + NoPermissions);
					}
				return true;
			}
				
			if (args[0].equalsIgnoreCase("info")) {
					player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Information" + ChatColor.AQUA + " ============>");
					player.sendMessage(ChatColor.DARK_AQUA + "Plugin by" + ChatColor.GRAY + " -> " + ChatColor.AQUA + "examplemaker");
			   		player.sendMessage(ChatColor.DARK_AQUA + "Plugin version" + ChatColor.GRAY + " -> " + ChatColor.AQUA + pl.getDescription().getVersion());
			   		player.sendMessage(ChatColor.DARK_AQUA + "Server version" + ChatColor.GRAY + " -> " + ChatColor.AQUA + pl.getServer().getVersion());
					return true;
				}
		}
		// END IF JUST 1 ARG
		
		// START 2 ARGS IF
					
		if (args.length == 2) {
	
			if (args[0].equalsIgnoreCase("config")) {
				// The permission is checked before the second word. Without it, any "/visibility
				// config x" is denied; with it, a word other than "reload" sends nothing and still
				// returns true.
				if (sender.hasPermission("Visibility.Command.ConfigReload")) {
					if (args[1].equalsIgnoreCase("reload")){
				    	player.sendMessage(Prefix + "Reloading the config...");
				    	// Order matters: the default file is written only if missing, the file is
				    	// re-read, and then configLoad copies the new values into Visible's
				    	// fields.
				    	pl.saveDefaultConfig();
				    	pl.reloadConfig();
				    	pl.configLoad();
				    	// The confirmation runs 20 ticks later, about one second at the normal 20
				    	// ticks per second, on the server thread. saveDefaultConfig writes the
				    	// bundled config.yml only when no file exists yet; the file is then read
				    	// again into the settings.
				    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {
							public void run() {
					    		player.sendMessage(Prefix + "Reload complete");
					    	}}, (20L)); }
				
				} else {
				player.sendMessage(PermPrefix + NoPermissions);
				}
		
				return true;
					
			}
			
		}
		
	}
		
		// END 2 ARGS IF
		// END BIG COMMAND ARG IF STATEMENT
		

	if (cmd.getName().equalsIgnoreCase("show")) {
		 // Non-player senders get true with no message.
		 if (sender instanceof Player) {
			 Player player = (Player) sender;
			
				if (player.hasPermission("Visibility.Show")) {
				// A player still in the list has a Cooldown thread sleeping for them, so the
				// toggle is refused.
				if (!(pl.cooldown.contains(player))) {
					// The command variant changes visibility and the saved state but leaves the
					// held item alone.
					pl.togglePlayerOncmd(player);
					pl.cooldown.add(player);
					// A fresh counter, one per toggle, for this player and the cooldown list. The
					// started thread takes the player out of that list later.
					pl.counter = pl.new Cooldown();
					// The list must be set before start, because the thread removes the player
					// from this same shared list.
					pl.counter.setList(pl.cooldown);
					pl.counter.setPlayer(player);
					new Thread(pl.counter).start();
				} else {
					// cDown and tPerm are the translated messages prepared by configLoad.
					player.sendMessage(pl.Prefix + pl.cDown); }
				} else {
				player.sendMessage(pl.Prefix + pl.tPerm); }
			
			return true;
		} else {
			return true;}
	}

	// Mirrors /show with Visibility.Hide and the off toggle.
	if (cmd.getName().equalsIgnoreCase("hide")) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
				if (player.hasPermission("Visibility.Hide")) {
					if (!(pl.cooldown.contains(player))) {
						pl.togglePlayerOffcmd(player);
						pl.cooldown.add(player);
						pl.counter = pl.new Cooldown();
						pl.counter.setList(pl.cooldown);
						pl.counter.setPlayer(player);
						new Thread(pl.counter).start();
					} else {
						player.sendMessage(pl.Prefix + pl.cDown); }
				} else {
					player.sendMessage(pl.Prefix + pl.tPerm); }
			return true;
		} else {
			return true;}

	}
	
	// Reached for unmatched /visibility forms, such as "/visibility foo" or three arguments;
	// Bukkit then sends the command's usage text.
	return false;
	
    }
	
	}
