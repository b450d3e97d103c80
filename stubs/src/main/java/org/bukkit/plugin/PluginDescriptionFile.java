// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
// It reads plugin.yml with org.bspfsystems:yamlconfiguration.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class PluginDescriptionFile {
	private final YamlConfiguration yaml;

	public PluginDescriptionFile(InputStream stream) {
		yaml = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

	public String getName() {
		return yaml.getString("name");
	}

	public String getVersion() {
		return yaml.getString("version");
	}

	public String getDescription() {
		return yaml.getString("description");
	}

	public String getMain() {
		return yaml.getString("main");
	}

	/**
	 * Returns only the command names, where Bukkit returns a map of each command's settings.
	 */
	public Set<String> getCommands() {
		return yaml.getConfigurationSection("commands").getKeys(false);
	}
}
