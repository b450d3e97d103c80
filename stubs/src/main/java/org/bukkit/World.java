// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
// A world keeps its blocks (here only signs are placed), and keeps them across a restart in world.yml.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.block.Block;

/**
 * Only placed signs are kept, keyed by "x,y,z" and saved with their Material and four lines; any
 * other spot reads as a new AIR block, unlike a Minecraft world, which stores every block.
 */
public class World {
	private final String name;
	private final Map<String, Block> blocks = new ConcurrentHashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	Block getBlockAt(int x, int y, int z) {
		Block block = blocks.get(x + "," + y + "," + z);
		return block != null ? block : new Block(new Location(this, x, y, z), Material.AIR);
	}

	Block place(int x, int y, int z, Material type) {
		Block block = new Block(new Location(this, x, y, z), type);
		blocks.put(x + "," + y + "," + z, block);
		return block;
	}

	void remove(Block block) {
		blocks.values().remove(block);
	}

	void load(File file) {
		if (!file.exists()) {
			return;
		}
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
		for (String key : yaml.getKeys(false)) {
			String[] c = key.split(",");
			Block block = place(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]), Material.valueOf(c[3]));
			List<String> lines = yaml.getStringList(key);
			for (int i = 0; i < lines.size(); i++) {
				block.getState().setLine(i, lines.get(i));
			}
		}
	}

	void save(File file) throws IOException {
		YamlConfiguration yaml = new YamlConfiguration();
		blocks.forEach((key, block) -> yaml.set(key + "," + block.getType(), Arrays.asList(block.getState().lines)));
		yaml.save(file);
	}
}
