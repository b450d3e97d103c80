// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
package org.bukkit.block;

public class Sign {
	public final String[] lines = { "", "", "", "" };

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	/** The lines are set on the block itself, so they stand already. */
	public boolean update() {
		return true;
	}
}
