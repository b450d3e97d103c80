// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
package org.bukkit;

public enum Material {
	AIR, SIGN_POST, WALL_SIGN
}
