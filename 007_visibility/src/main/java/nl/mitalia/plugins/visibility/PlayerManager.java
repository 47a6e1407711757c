package nl.mitalia.plugins.visibility;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps each player's toggle state in data.yml in the plugin's data folder, under the player's
 * name: "has the players on" or "has the players off".
 */
public class PlayerManager {

	private static final PlayerManager instance = new PlayerManager();

	private JavaPlugin plugin;
	private File dataFile;
	private YamlConfiguration data;

	public static PlayerManager getInstance() {
		return instance;
	}

	/**
	 * Loads data.yml, creating an empty one when it is missing.
	 */
	public void setup(JavaPlugin plugin) {
		this.plugin = plugin;
		this.dataFile = new File(plugin.getDataFolder(), "data.yml");
		this.data = new YamlConfiguration();
		try {
			if (!dataFile.exists()) {
				dataFile.getParentFile().mkdirs();
				dataFile.createNewFile();
			}
			data.load(dataFile);
		} catch (IOException e) {
			plugin.getLogger().severe("Could not load data.yml: " + e.getMessage());
		}
	}

	public void saveData() {
		try {
			data.save(dataFile);
		} catch (IOException e) {
			plugin.getLogger().severe("Could not save data.yml: " + e.getMessage());
		}
	}

	/**
	 * The saved state of the player of that name, or null when there is none.
	 */
	public String getToggleState(String name) {
		return data.getString(name);
	}

	public void setToggleOn(Player player) {
		data.set(player.getName(), "has the players on");
		saveData();
	}

	public void setToggleOff(Player player) {
		data.set(player.getName(), "has the players off");
		saveData();
	}
}
