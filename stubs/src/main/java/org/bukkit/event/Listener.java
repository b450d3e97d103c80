// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
package org.bukkit.event;

public interface Listener {
}
