// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
// It hands on to org.bspfsystems:yamlconfiguration, whose YamlConfiguration is final and so is wrapped here.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;

public abstract class FileConfiguration {
	private final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml;

	FileConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
		this.yaml = yaml;
	}

	public String getString(String path) {
		return yaml.getString(path);
	}

	public int getInt(String path) {
		return yaml.getInt(path);
	}

	public double getDouble(String path) {
		return yaml.getDouble(path);
	}

	public Object get(String path) {
		return yaml.get(path);
	}

	public void set(String path, Object value) {
		yaml.set(path, value);
	}

	/**
	 * Returns the library's section type, not Bukkit's.
	 */
	public ConfigurationSection getConfigurationSection(String path) {
		return yaml.getConfigurationSection(path);
	}

	public void save(File file) throws IOException {
		yaml.save(file);
	}
}
