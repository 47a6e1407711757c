// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.command;

/** A command from plugin.yml, with its usage text and the executor the plug-in sets. */
public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; without one, or when it returns false, the sender gets the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = executor != null && executor.onCommand(sender, this, label, args);
        if (!handled && usage != null) {
            for (String line : usage.replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return handled;
    }
}
