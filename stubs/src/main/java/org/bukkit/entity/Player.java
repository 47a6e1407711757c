// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player: permissions, place, inventory and whom this player sees. Messages are printed. */
public class Player implements CommandSender {
    private final String name;
    private final Set<String> permissions = new HashSet<String>();
    private final Set<Player> hidden = new HashSet<Player>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private boolean op;
    private boolean playedBefore;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return this;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** Host: grants one permission node. */
    public void addPermission(String node) {
        permissions.add(node.toLowerCase());
    }

    /** Ops have every node; others the nodes granted, in any case. */
    public boolean hasPermission(String node) {
        return op || permissions.contains(node.toLowerCase());
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location to) {
        location = to;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    /** Host: set once the first join is over. */
    public void setPlayedBefore() {
        playedBefore = true;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    /** Nothing to send: the stand-in's inventory is the client's. */
    public void updateInventory() {
    }

    public void hidePlayer(Player other) {
        hidden.add(other);
    }

    public void showPlayer(Player other) {
        hidden.remove(other);
    }

    public boolean canSee(Player other) {
        return !hidden.contains(other);
    }

    /** Host: a new session starts seeing everyone. */
    public void resetView() {
        hidden.clear();
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        System.out.println("* " + name + " hears " + sound);
    }

    public void playEffect(Location at, Effect effect, int data) {
        System.out.println("* " + name + " sees effect " + effect);
    }
}
