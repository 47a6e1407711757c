// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.inventory;

/** An inventory that can be clicked: a player's own, or a container such as a chest. */
public class Inventory {
}
