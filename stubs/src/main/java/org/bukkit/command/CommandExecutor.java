// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.command;

/** Handles a command; false makes the server send the command's usage text. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
