// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** An event of one player; handlers may cancel what the player does. */
public abstract class PlayerEvent extends Event {
    private final Player player;
    private boolean cancelled;

    protected PlayerEvent(Player who) {
        player = who;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
