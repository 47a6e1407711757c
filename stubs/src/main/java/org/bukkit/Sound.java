// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit;

/** The sounds the plug-ins' configs name. */
public enum Sound {
    ORB_PICKUP
}
