// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit;

import org.bukkit.entity.Firework;

/** A world; entities spawn in it. */
public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Host: where players arrive. */
    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    /** Spawns an entity of the given class; the stand-in has fireworks only. */
    public <T> T spawn(Location location, Class<T> type) {
        if (type != Firework.class) {
            throw new IllegalArgumentException("The stand-in cannot spawn " + type.getSimpleName());
        }
        return type.cast(new Firework(location));
    }
}
