// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/** A click on a slot of an inventory: the player's own, or an open container's. */
public class InventoryClickEvent extends Event {
    private final Player whoClicked;
    private final Inventory clicked;
    private final int slot;
    private Result result = Result.DEFAULT;

    public InventoryClickEvent(Player whoClicked, Inventory clicked, int slot) {
        this.whoClicked = whoClicked;
        this.clicked = clicked;
        this.slot = slot;
    }

    public Inventory getClickedInventory() {
        return clicked;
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
