// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of items: type, amount, data value and meta. */
public class ItemStack {
    private final Material type;
    private final int amount;
    private final short durability;
    private ItemMeta meta;

    /** One item of the type with that numeric id. */
    public ItemStack(int typeId) {
        this(byId(typeId));
    }

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    /** A copy of other, meta included. */
    public ItemStack(ItemStack other) {
        this(other.type, other.amount, other.durability);
        if (other.meta != null) {
            meta = new ItemMeta(other.meta);
        }
    }

    private static Material byId(int typeId) {
        Material material = Material.getMaterial(typeId);
        if (material == null) {
            throw new IllegalArgumentException("No material with id " + typeId);
        }
        return material;
    }

    public Material getType() {
        return type;
    }

    public int getTypeId() {
        return type.getId();
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return durability;
    }

    /** A copy of the meta; change it and set it back with setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : new ItemMeta(meta);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : new ItemMeta(itemMeta);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) {
            return false;
        }
        ItemStack other = (ItemStack) o;
        return type == other.type && amount == other.amount && durability == other.durability
                && getItemMeta().equals(other.getItemMeta());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, getItemMeta());
    }

    @Override
    public String toString() {
        return type + ":" + durability + " x" + amount + (meta == null ? "" : meta.toString());
    }
}
