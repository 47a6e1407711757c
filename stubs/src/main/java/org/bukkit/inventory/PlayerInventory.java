// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.inventory;

import org.bukkit.Material;

/** 36 slots, of which 0 to 8 are the hotbar; one hotbar slot is held. Empty slots hold null. */
public class PlayerInventory extends Inventory {
    private final ItemStack[] slots = new ItemStack[36];
    private int held;

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack getItemInHand() {
        return slots[held];
    }

    public void setItemInHand(ItemStack item) {
        slots[held] = item;
    }

    public int getHeldItemSlot() {
        return held;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Hotbar slots are 0 to 8");
        }
        held = slot;
    }

    /** Puts each item in the first empty slot; what does not fit is not added. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item;
                    break;
                }
            }
        }
    }

    public boolean contains(int typeId) {
        for (ItemStack item : slots) {
            if (item != null && item.getTypeId() == typeId) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(Material material) {
        return contains(material.getId());
    }

    /** Whether a stack equal to item (type, amount, data and meta) is in a slot. */
    public boolean contains(ItemStack item) {
        for (ItemStack slot : slots) {
            if (slot != null && slot.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /** Empties every slot holding that material. */
    public void remove(Material material) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getType() == material) {
                slots[i] = null;
            }
        }
    }
}
