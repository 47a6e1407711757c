// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.event.server;

import org.bukkit.event.Event;

/** A client asks for the server-list entry; handlers may set its motd. */
public class ServerListPingEvent extends Event {
    private String motd;

    public ServerListPingEvent(String motd) {
        this.motd = motd;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String text) {
        motd = text;
    }
}
