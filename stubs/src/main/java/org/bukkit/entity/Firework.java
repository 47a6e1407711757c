// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

/** A spawned firework; setting its meta prints it. */
public class Firework {
    private final Location location;
    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) {
        this.location = location;
    }

    public FireworkMeta getFireworkMeta() {
        return meta;
    }

    public void setFireworkMeta(FireworkMeta fireworkMeta) {
        meta = fireworkMeta;
        System.out.println("* firework at " + location + ": " + meta);
    }
}
