// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.event;

/** A class whose @EventHandler methods receive events. */
public interface Listener {
}
