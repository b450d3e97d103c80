// Bukkit API stand-in (no registry serves Bukkit): only the members in use.
// Tasks run on a timer thread, never while the server runs a console line (as on its main thread); a tick is 50 ms.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Timer timer = new Timer("Scheduler", true);
	private int tasks;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try {
					synchronized (plugin.getServer()) {
						task.run();
					}
				} catch (RuntimeException e) {
					Logger.getLogger("Minecraft").log(Level.WARNING, "Task of " + plugin.getDescription().getName() + " failed", e);
				}
			}
		}, delay * 50, period * 50);
		return ++tasks;
	}

	/**
	 * Cancels every task, unlike Bukkit's, which takes a plugin.
	 */
	public void cancelTasks() {
		timer.cancel();
	}
}
