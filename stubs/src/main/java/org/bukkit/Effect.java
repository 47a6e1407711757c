// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit;

/** The effects the plug-ins' configs name. */
public enum Effect {
    ENDER_SIGNAL
}
