// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit;

/** The firework colours the plug-ins name. */
public enum Color {
    YELLOW, ORANGE, RED, AQUA, GREEN, LIME, FUCHSIA, MAROON, NAVY
}
