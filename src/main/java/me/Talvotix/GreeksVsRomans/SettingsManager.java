/*
 * Holds one shared handle on the plugin's data.yml. setup must run before the other methods: it
 * creates the data folder and an empty file when they are missing, then loads the file. getData
 * hands out that configuration for callers to read and change, and saveData writes it back,
 * logging rather than throwing when writing fails.
 */
package me.Talvotix.GreeksVsRomans;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class SettingsManager {
	
	private static SettingsManager instance = new SettingsManager();
	
	private FileConfiguration data;
	private File dfile;
	
	public static SettingsManager getInstance() {
		return instance;
	}
	
	public void setup(JavaPlugin p) {
		if(!p.getDataFolder().exists()) {
			p.getDataFolder().mkdirs();
		}
		dfile = new File(p.getDataFolder(), "data.yml");
		if(!dfile.exists()) {
			try {
				dfile.createNewFile();
			}
			catch(IOException e) {
				Logger.getLogger("Minecraft").severe("Could not create data.yml!");
			}
		}
		data = YamlConfiguration.loadConfiguration(dfile);
	}
	
	public FileConfiguration getData() {
		// Null until setup has run.
		return data;
	}
	
	public void saveData() {
		try {
			data.save(dfile);
		}
		catch(IOException e) {
			Logger.getLogger("Minecraft").severe("Could not save data.yml!");
		}
	}

}
