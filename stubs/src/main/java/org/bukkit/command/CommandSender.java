// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.command;

/** Who types a command: a player or the console. */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String node);
}
