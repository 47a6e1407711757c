// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A click on a slot of the player's inventory. */
public class InventoryClickEvent extends Event {
    private final Player whoClicked;
    private final int slot;
    private Result result = Result.DEFAULT;

    public InventoryClickEvent(Player whoClicked, int slot) {
        this.whoClicked = whoClicked;
        this.slot = slot;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public int getSlot() {
        return slot;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result outcome) {
        result = outcome;
    }
}
