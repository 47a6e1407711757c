// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** An item's display name and lore. */
public class ItemMeta {
    private String displayName;
    private List<String> lore;

    public ItemMeta() {
    }

    /** A copy of other. */
    public ItemMeta(ItemMeta other) {
        displayName = other.displayName;
        setLore(other.lore);
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public void setLore(List<String> lines) {
        lore = lines == null ? null : new ArrayList<String>(lines);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName)
                && Objects.equals(lore, ((ItemMeta) o).lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + displayName + "\"") + (lore == null ? "" : " " + lore);
    }
}
