// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	public Location location;
	public Player killer;
	public boolean op;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	/**
	 * Ignores the permission name and answers with op alone, unlike Bukkit, which checks each
	 * permission.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public Server getServer() {
		return server;
	}

	public Location getLocation() {
		return location;
	}

	public Player getKiller() {
		return killer;
	}
}
