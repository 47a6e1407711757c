// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

/** A firework's effects and power. */
public class FireworkMeta {
    private final List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
    private int power;

    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    public void setPower(int height) {
        power = height;
    }

    @Override
    public String toString() {
        return effects + " power " + power;
    }
}
