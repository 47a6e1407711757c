// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.command;

/** A command by its registered name. */
public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
