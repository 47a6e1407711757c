package nl.mitalia.plugins.visibility.metrics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reports the plugin's name and version, the server's version and the number of players online to
 * a statistics service. The settings shared by all plugins are in plugins/PluginMetrics/config.yml:
 * guid, this server's id, and url, where the reports go.
 */
public class Metrics {

	/** Ticks between two reports: 15 minutes at 20 ticks a second. */
	private static final long PERIOD = 15 * 60 * 20;

	private final JavaPlugin plugin;
	private final String guid;
	private final URL url;

	/**
	 * Reads the shared settings, creating the file with a new server id and the default url on
	 * first use.
	 */
	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
		File file = new File(new File(plugin.getDataFolder().getParentFile(), "PluginMetrics"), "config.yml");
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			config.load(file);
		}
		if (config.getString("guid") == null) {
			config.set("guid", UUID.randomUUID().toString());
		}
		if (config.getString("url") == null) {
			config.set("url", "http://localhost:8765/report");
		}
		config.save(file);
		this.guid = config.getString("guid");
		this.url = new URL(config.getString("url"));
	}

	/**
	 * Reports at once and then every 15 minutes, off the main thread, until the plugin is disabled.
	 */
	public void start() {
		plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				try {
					post();
				} catch (IOException e) {
					plugin.getLogger().warning("Metrics could not report: " + e.getMessage());
				}
			}
		}, 0L, PERIOD);
	}

	private void post() throws IOException {
		String data = "plugin=" + encode(plugin.getDescription().getName())
				+ "&version=" + encode(plugin.getDescription().getVersion())
				+ "&server=" + encode(plugin.getServer().getVersion())
				+ "&players=" + plugin.getServer().getOnlinePlayers().length
				+ "&guid=" + encode(guid);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(data.getBytes("UTF-8"));
		}
		int status = connection.getResponseCode();
		connection.disconnect();
		if (status / 100 != 2) {
			throw new IOException("the statistics service answered " + status);
		}
	}

	private static String encode(String text) throws IOException {
		return URLEncoder.encode(text, "UTF-8");
	}
}
