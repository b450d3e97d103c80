// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
