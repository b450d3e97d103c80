// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
package org.bukkit.event;

/** Handlers run in this order, lowest first. */
public enum EventPriority {
	NORMAL, HIGHEST
}
