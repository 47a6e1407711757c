// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.event.block;

/** How a player clicks. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}
