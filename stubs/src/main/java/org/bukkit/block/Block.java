// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private final Location location;
	private final Material type;
	private final Sign state;

	public Block(Location location, Material type) {
		this.location = location;
		this.type = type;
		this.state = type == Material.AIR ? null : new Sign();
	}

	public Material getType() {
		return type;
	}

	/** The sign standing here (its lines are the block's own), or null where no sign stands. */
	public Sign getState() {
		return state;
	}

	public Location getLocation() {
		return location;
	}
}
