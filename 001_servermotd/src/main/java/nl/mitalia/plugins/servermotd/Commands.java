/*
 * Handles four chat commands: motd shows help, plugin info or the cached player motd, or reloads
 * the plugin; setmotd and setsmotd join their arguments into one message and save it to the plugin
 * config under player-motd or server-motd; smotd shows help or the server-list motd. The view
 * paths read the fields that ServerMotd.configLoad fills, so a saved message only reaches those
 * fields after a reload disables and re-enables the plugin, which runs onEnable again. Permission
 * checks happen per subcommand, and console senders are answered on standard output. Unknown
 * subcommands of motd and smotd end without output but still count as handled.
 */
package nl.mitalia.plugins.servermotd;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One instance is made per registered command, and the only state it holds is the plugin
 * reference.
 */
public class Commands implements CommandExecutor {

    /**
     * Source of the cached messages and the config, and the plugin that reload disables and
     * enables.
     */
    private ServerMotd plugin;
    public Commands(ServerMotd plugin) {
        this.plugin = plugin;
    }
        @SuppressWarnings("null")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
            // Console senders are not players; their branches below never use this
            Player player = sender instanceof Player ? (Player)sender : null;
            
            // The motd branch serves players, and the console only for reload. Otherwise the console
            // gets a line on standard output, and the command still counts as handled.
            if (cmd.getName().equalsIgnoreCase("motd")) {
                // The second operand lets the console in only with exactly one argument equal to
                // reload in any case, so on that path args[0] always selects the reload branch and
                // the null player is never used.
                if(sender instanceof Player || (args.length == 1 && args[0].equalsIgnoreCase("reload"))) {
                    if (args.length == 0) {
                        player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Server Motd Help" + ChatColor.AQUA + " ============>");
                        player.sendMessage(ChatColor.AQUA + "/motd" + ChatColor.GRAY + " - " + ChatColor.DARK_AQUA + "This help menu");
                        player.sendMessage(ChatColor.AQUA + "/motd info" + ChatColor.GRAY + " - " + ChatColor.DARK_AQUA + "Information about this plugin");
                        player.sendMessage(ChatColor.AQUA + "/motd reload" + ChatColor.GRAY + " - " + ChatColor.DARK_AQUA + "Reload the plugin");
                        player.sendMessage(ChatColor.AQUA + "/motd view" + ChatColor.GRAY + " - " + ChatColor.DARK_AQUA + "View the ingame motd");
                        player.sendMessage(ChatColor.AQUA + "/setmotd <motd>" + ChatColor.GRAY + " - " + ChatColor.DARK_AQUA + "Set the ingame motd");
                        return true;
                    } else if (args.length == 1) {
                    // pMotd was already colour-translated by configLoad, so view sends it as it
                    // is; %player% is not replaced here, unlike when the join handler sends it.
                    String motd = plugin.pMotd;
                        if (args[0].equalsIgnoreCase("view")) {
                            if(sender instanceof Player) {
                                if (player.hasPermission("Motd.Motd.View")) {
                                    player.sendMessage(motd);
                                    return true;
                                } else {
                                    player.sendMessage(ChatColor.RED + "You don't have the right permissions to use this command");
                                    return true;
                                }
                            } else {
                                System.out.println(motd);
                                return true;
                            }
                        } else if (args[0].equalsIgnoreCase("reload")) {
                                if(sender instanceof Player) {
                                    if(player.hasPermission("Motd.Reload")) {
                                        player.sendMessage(ChatColor.RED + "Reloading Server Motd Manager...");
                                        // Disabling then enabling runs onDisable and onEnable, and
                                        // onEnable calls configLoad, so messages saved by setmotd
                                        // or setsmotd become the cached fields used by the event
                                        // handlers and the view commands.
                                        Bukkit.getPluginManager().disablePlugin(plugin);
                                        Bukkit.getPluginManager().enablePlugin(plugin);
                                        player.sendMessage(ChatColor.GREEN + "Reload complete");
                                    return true;
                                } else {
                                    player.sendMessage(ChatColor.RED + "You don't have the right permissions to use this command");
                                    return true;
                                }
                            } else {
                                System.out.println(ChatColor.RED + "Reloading Server Motd...");
                                Bukkit.getPluginManager().disablePlugin(plugin);
                                Bukkit.getPluginManager().enablePlugin(plugin);
                                System.out.println(ChatColor.GREEN + "Reload complete");
                            return true;
                            }
                        } else if (args[0].equalsIgnoreCase("info")) {
                            // Only players get here, because the console is let into this branch
                            // only with reload.
                            player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Player Visibility Information" + ChatColor.AQUA + " ============>");
                            player.sendMessage(ChatColor.DARK_AQUA + "Plugin by" + ChatColor.GRAY + " - " + ChatColor.AQUA + "motddev");
                            player.sendMessage(ChatColor.DARK_AQUA + "Plugin version" + ChatColor.GRAY + " - " + ChatColor.AQUA + plugin.getDescription().getVersion());
                            player.sendMessage(ChatColor.DARK_AQUA + "Server version" + ChatColor.GRAY + " - " + ChatColor.AQUA + plugin.getServer().getVersion());
                        return true;
                        }
                    } else {
                        // Two or more arguments are accepted and ignored.
                        return true;
                    }
                } else {
                    System.out.println("Only ingame users can use this command");
                }
                // Reached after the console message above and after a player's unknown single
                // subcommand, and both count as handled.
                return true;
            } else if (cmd.getName().equalsIgnoreCase("setmotd")) {
                if (sender instanceof Player) {
                    // The player path needs Motd.Motd.Set before any argument checks.
                    if (player.hasPermission("Motd.Motd.Set")) {
                        if (args.length == 0) {
                            player.sendMessage(ChatColor.RED + "To few arguments. Usage: /setmotd <message>");
                            player.sendMessage(ChatColor.RED + "You can use color codes in the motd.");
                            player.sendMessage(ChatColor.RED + "The place where you want the player his name use %player%");
                            return true;
                        } else {
                            StringBuilder str = new StringBuilder();
                            
                            // Each word is followed by a space, so args ["Welcome", "&aback"]
                            // gives "Welcome &aback " with a trailing space, stored with the raw &
                            // codes.
                            for (int i = 0; i < args.length; i++) {
                                str.append(args[i] + " ");
                            }
                            
                            String motd = str.toString();
                            // Stored untranslated; configLoad turns the & codes for player-motd
                            // into colours on the next enable.
                            plugin.getConfig().set("player-motd", motd);
                            plugin.saveConfig();
                            // The echo copies that translation by swapping each & for §, so the
                            // sender sees the coloured result before reloading.
                            player.sendMessage(ChatColor.DARK_AQUA + "Motd setted to: " + motd.replaceAll("&", "§"));
                            player.sendMessage(ChatColor.DARK_AQUA + "To make the motd working just do" + ChatColor.AQUA + " /motd reload");
                        return true;
                        }
                    } else {
                        player.sendMessage(ChatColor.RED + "You don't have the right permissions to use this command");
                    return true;
                    }
                } else {
                    // The console path mirrors the player path, with no permission check, and
                    // prints to standard output.
                    if (args.length == 0) {
                        System.out.println(ChatColor.RED + "To few arguments. Usage: /setmotd <message>");
                        System.out.println(ChatColor.RED + "You can use color codes in the motd.");
                        System.out.println(ChatColor.RED + "The place where you want the player his name use %player%");
                      return true;
                    } else {
                        StringBuilder str = new StringBuilder();
                        
                        for (int i = 0; i < args.length; i++) {
                            str.append(args[i] + " ");
                        }
                            
                        String motd = str.toString();
                        plugin.getConfig().set("player-motd", motd);
                        plugin.saveConfig();
                        System.out.println(ChatColor.DARK_AQUA + "Motd setted to: " + motd.replaceAll("&", "§"));
                        System.out.println(ChatColor.DARK_AQUA + "To make the motd working just do" + ChatColor.AQUA + " /motd reload");
                    return true;
                    }
                }
            } else if (cmd.getName().equalsIgnoreCase("smotd")) {
                if (sender instanceof Player) {
                if (args.length == 0) {
                    player.sendMessage(ChatColor.AQUA + "<============ " + ChatColor.DARK_AQUA + "Server Motd Help" + ChatColor.AQUA + " ============>");
                    player.sendMessage(ChatColor.AQUA + "/smotd" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "This help menu");
                    player.sendMessage(ChatColor.AQUA + "/smotd view" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "View the server menu motd");
                    player.sendMessage(ChatColor.AQUA + "/setsmotd <motd>" + ChatColor.GRAY + " -> " + ChatColor.DARK_AQUA + "Set the server menu motd");
                return true;
                } else if (args.length == 1) {
                    if (args[0].equalsIgnoreCase("view")) {
                        if (player.hasPermission("Motd.SMotd.View")) {
                            // configLoad keeps sMotd with raw & codes, so they are converted here
                            // in the same way onServerPing converts them.
                            String cfgMotd = plugin.sMotd;
                            player.sendMessage(cfgMotd.replaceAll("&", "§"));
                            return true;
                        } else {
                            player.sendMessage(ChatColor.RED + "You don't have the right permissions to use this command");
                            return true;
                        }
                    }
                }
            } else {
                System.out.println("Only ingame users can use this command");
            }
            return true;
            } else if (cmd.getName().equalsIgnoreCase("setsmotd")) {
            // Checks run in order of sender type, permission, then argument count, and each one
            // ends the command.
            if (!(sender instanceof Player)) {
                System.out.println("Only ingame users can use this command");
            return true;
            } else if (!(player.hasPermission("Motd.SMotd.Set"))) {
                player.sendMessage(ChatColor.RED + "You don't have the right permissions to use this command");
            return true;
            } else if (args.length == 0) {
                player.sendMessage(ChatColor.RED + "To few arguments. Usage: /setsmotd <message>");
                player.sendMessage(ChatColor.RED + "You can use color codes in the motd.");
            return true;
            } else {
                StringBuilder str = new StringBuilder();
                        
                for (int i = 0; i < args.length; i++) {
                    str.append(args[i] + " ");
                }
                            
                String motd = str.toString();
                // Saved under server-motd, which configLoad reads into sMotd without colour
                // translation.
                plugin.getConfig().set("server-motd", motd);
                plugin.saveConfig();
                player.sendMessage(ChatColor.DARK_AQUA + "Motd setted to: " + motd.replaceAll("&", "§"));
                player.sendMessage(ChatColor.DARK_AQUA + "To make the motd working just do" + ChatColor.AQUA + " /motd reload");
               return true;
            }
            }
            // Reached only when the command name matches none of the four branches; returning
            // false makes Bukkit show that command's usage text.
            return false;
        }
        
    }
