// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

/** One firework burst: type, colours, flicker and trail. */
public class FireworkEffect {
    public enum Type {
        BURST
    }

    private final boolean flicker;
    private final boolean trail;
    private final Type type;
    private final List<Color> colors;

    private FireworkEffect(Builder builder) {
        flicker = builder.flicker;
        trail = builder.trail;
        type = builder.type;
        colors = new ArrayList<Color>(builder.colors);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return type + " colours " + colors + " flicker " + flicker + " trail " + trail;
    }

    public static final class Builder {
        private boolean flicker;
        private boolean trail;
        /**
         * Defaults to BURST here, while Bukkit's builder defaults to BALL.
         */
        private Type type = Type.BURST;
        private final List<Color> colors = new ArrayList<Color>();

        public Builder flicker(boolean on) {
            flicker = on;
            return this;
        }

        public Builder trail(boolean on) {
            trail = on;
            return this;
        }

        public Builder with(Type burst) {
            type = burst;
            return this;
        }

        /**
         * Stores a null colour here, while Bukkit rejects null.
         */
        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public FireworkEffect build() {
            return new FireworkEffect(this);
        }
    }
}
