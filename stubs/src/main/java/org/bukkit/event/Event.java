// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.event;

/** Something that happens on the server, passed to the listeners' handlers. */
public abstract class Event {
    /** What happens to a click: DENY stops it. */
    public enum Result {
        DENY, DEFAULT
    }
}
