package nl.mitalia.plugins.servermotd.Metrics;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Server Motd's name for the shared statistics reporter.
 */
public class Metrics extends nl.mitalia.plugins.visibility.metrics.Metrics {

	public Metrics(JavaPlugin plugin) throws IOException {
		super(plugin);
	}
}
