/*
 * Keeps per-player and per-team combat statistics and team behaviour in the data store reached
 * through SettingsManager, driven by Bukkit server events. A join zeroes the player's counters and
 * greets them by team, and a death raises the player and team tallies. A respawn is sent to a
 * stored team base, and chat gets a team tag. Signs tagged for a team become stat displays whose
 * block positions are recorded under "signs" and dropped when the sign is broken. All data is
 * keyed by player name, and each handler that changes data ends with saveData().
 */
package me.Talvotix.GreeksVsRomans;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class EventListener implements Listener {
	
	public static GreeksVsRomans plugin;
	
	/**
	 * One store read and written by every handler; getData() is a Bukkit configuration whose
	 * dotted paths such as "Alice.kills" address nested keys.
	 */
	SettingsManager settings = SettingsManager.getInstance();
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// Counters are reset on every join, so the welcome text below always reports 0 kills and 0
		// deaths.
		settings.getData().set(player.getName() + ".kills", 0);
		settings.getData().set(player.getName() + ".deaths", 0);
		String group = settings.getData().getString(player.getName() + ".group");
		// A missing group means the player has never chosen a team.
		if (group == null) {
			player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "Welcome " + player.getName() + "! Type /gvr join [Group] to join either Greeks or Romans!");
		} else {
			// Matching ignores case; a group that is neither Romans nor Greeks gets no greeting at
			// all.
			if (settings.getData().getString(player.getName() + ".group").equalsIgnoreCase("Romans")) {
				player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "Welcome " + player.getName() + "! You are currently a Roman. You have killed " + settings.getData().getInt(player.getName() + ".kills") + " players and have died " + settings.getData().getInt(player.getName() + ".deaths") + " times.");
			} else if (settings.getData().getString(player.getName() + ".group").equalsIgnoreCase("Greeks")) {
				player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "Welcome " + player.getName() + "! You are currently a Greek. You have killed " + settings.getData().getInt(player.getName() + ".kills") + " players and have died " + settings.getData().getInt(player.getName() + ".deaths") + " times.");
			} 
		}
		settings.saveData();
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		// Any exception ends the handler silently, which also skips the saveData call at the end.
		try {
			final Player victim = event.getEntity();
			final Player killer = victim.getKiller();
			// getKiller gives null for deaths not caused by a player, and instanceof is false for
			// null, so those deaths take the else branch.
			if (killer instanceof Player) {
				// getInt yields 0 for an absent key, so a first death stores 1.
				settings.getData().set(victim.getName() + ".deaths", settings.getData().getInt(victim.getName() + ".deaths") + 1);
				// Record victim deaths
				if ("Romans".equalsIgnoreCase(settings.getData().getString(victim.getName() + ".group"))) {
					settings.getData().set("Romans.deaths", settings.getData().getInt("Romans.deaths") + 1);
				} 
				if ("Greeks".equalsIgnoreCase(settings.getData().getString(victim.getName() + ".group"))) {
					settings.getData().set("Greeks.deaths", settings.getData().getInt("Greeks.deaths") + 1);
				}
				// Record killer kills
				settings.getData().set(killer.getName() + ".kills", settings.getData().getInt(killer.getName() + ".kills") + 1);
				if ("Romans".equalsIgnoreCase(settings.getData().getString(killer.getName() + ".group"))) {
					settings.getData().set("Romans.kills", settings.getData().getInt("Romans.kills") + 1);
				} 
				if ("Greeks".equalsIgnoreCase(settings.getData().getString(killer.getName() + ".group"))) {
					settings.getData().set("Greeks.kills", settings.getData().getInt("Greeks.kills") + 1);
				}
				// Message victim and killer
				victim.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.RED + "You have just been killed by " + killer.getName() + ". You have now died " + settings.getData().getInt(victim.getName() + ".deaths") + " times.");
				killer.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "You have just killed " + victim.getName() + ". You have now killed " + settings.getData().getInt(killer.getName() + ".kills") + " players.");
			} else {
				// Without a killer, only the victim's death and their team's death tally change;
				// no team gets a kill.
				settings.getData().set(victim.getName() + ".deaths", settings.getData().getInt(victim.getName() + ".deaths") + 1);
				victim.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.RED + "You have just been killed. You have now died " + settings.getData().getInt(victim.getName() + ".deaths") + " times.");
				if ("Romans".equalsIgnoreCase(settings.getData().getString(victim.getName() + ".group"))) {
					settings.getData().set("Romans.deaths", settings.getData().getInt("Romans.deaths") + 1);
				} 
				if ("Greeks".equalsIgnoreCase(settings.getData().getString(victim.getName() + ".group"))) {
					settings.getData().set("Greeks.deaths", settings.getData().getInt("Greeks.deaths") + 1);
				}
			}
			settings.saveData();
		} catch (Exception e) {}
	}
	
	/**
	 * HIGHEST runs after lower-priority listeners, so the location set here replaces theirs.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		try {
			Player player = event.getPlayer();
			// Unlike the other handlers, this comparison is case-sensitive, and a null group
			// throws, which the catch turns into the default respawn.
			if (settings.getData().getString(player.getName() + ".group").equals("Romans")) {
				// With no stored base the event is left untouched and the usual respawn point
				// applies.
				if (settings.getData().getConfigurationSection("Romans.base") == null) {
					return;
				}
				// The world is looked up by the stored name.
				World w = Bukkit.getServer().getWorld(settings.getData().getString("Romans.base.world"));
				double x = settings.getData().getDouble("Romans.base.x");
				double y = settings.getData().getDouble("Romans.base.y");
				double z = settings.getData().getDouble("Romans.base.z");
				// Pitch and yaw are stored as doubles and narrowed to float for Location.
				float pitch = (float) settings.getData().getDouble("Romans.base.pitch");
				float yaw = (float) settings.getData().getDouble("Romans.base.yaw");
				Location loc = new Location(w, x, y, z);
				loc.setPitch(pitch);
				loc.setYaw(yaw);
				event.setRespawnLocation(loc);
				player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "You have spawned at the Roman base!");
				return;
			} else if (settings.getData().getString(player.getName() + ".group").equals("Greeks")) {
				// Same steps as the Roman branch, keyed under "Greeks.base".
				if (settings.getData().getConfigurationSection("Greeks.base") != null) {
					World w = Bukkit.getServer().getWorld(settings.getData().getString("Greeks.base.world"));
					double x = settings.getData().getDouble("Greeks.base.x");
					double y = settings.getData().getDouble("Greeks.base.y");
					double z = settings.getData().getDouble("Greeks.base.z");
					float pitch = (float) settings.getData().getDouble("Greeks.base.pitch");
					float yaw = (float) settings.getData().getDouble("Greeks.base.yaw");
					Location loc = new Location(w, x, y, z);
					loc.setPitch(pitch);
					loc.setYaw(yaw);
					event.setRespawnLocation(loc);
					player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "You have spawned at the Greek base!");
					return;
				}
				return;
			} else {
				return;
			}
		} catch(Exception e) { return; }
	}
	
	@EventHandler
	public void onPlayerChat(PlayerChatEvent event) {
		Player player = event.getPlayer();
		String msg = event.getMessage();
		// The tag is written into the message text itself, not into the chat format.
		if ("Romans".equalsIgnoreCase(settings.getData().getString(player.getName() + ".group"))) {
			event.setMessage(ChatColor.BLUE + "[Roman] " + ChatColor.WHITE + msg);
		} else if ("Greeks".equalsIgnoreCase(settings.getData().getString(player.getName() + ".group"))) {
			event.setMessage(ChatColor.BLUE + "[Greek] " + ChatColor.WHITE + msg);
		} else {
			event.setMessage(msg);
		}
	}
	
	@EventHandler
	public void onSignCreate(SignChangeEvent sign) {
		// Sign ids start at 1, go up by one per existing entry, then skip upward past any id still
		// taken. Example: existing ids 1 and 3 give 1+2=3, "signs.3" exists, so the new sign is
		// stored as 4.
		Integer number = 1;
		Player player = sign.getPlayer();
		// The first line is checked case-insensitively against three aliases and then overwritten,
		// so the tag never stays on the sign.
		if (sign.getLine(0).equalsIgnoreCase("[gvr romans]") || sign.getLine(0).equalsIgnoreCase("[gvr roman]") || sign.getLine(0).equalsIgnoreCase("[gvr r]")) {
			sign.setLine(0, ChatColor.BLUE + "[Roman Stats]");
			// Totals are copied once when the sign is made; nothing in this handler refreshes them
			// later.
			sign.setLine(1, ChatColor.BLUE + "Kills: " + settings.getData().getInt("Romans.kills"));
			sign.setLine(2, ChatColor.BLUE + "Deaths: " + settings.getData().getInt("Romans.deaths"));
			player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "Sign created!");
			if (settings.getData().getConfigurationSection("signs") != null) {
				for (String signName : settings.getData().getConfigurationSection("signs").getKeys(false)) {
					number++;
				}
			}
			// The probe keeps gaps left by removed signs from causing an existing entry to be
			// overwritten.
			while (settings.getData().get("signs." + number) != null) {
				number++;
			}
			// Only the block position is stored; the break handler rebuilds a Location from these
			// four values.
			settings.getData().set("signs." + number + ".world", sign.getBlock().getLocation().getWorld().getName());
			settings.getData().set("signs." + number + ".x", sign.getBlock().getLocation().getX());
			settings.getData().set("signs." + number + ".y", sign.getBlock().getLocation().getY());
			settings.getData().set("signs." + number + ".z", sign.getBlock().getLocation().getZ());
			settings.saveData();
		} else if (sign.getLine(0).equalsIgnoreCase("[gvr greeks]") || sign.getLine(0).equalsIgnoreCase("[gvr greek]") || sign.getLine(0).equalsIgnoreCase("[gvr g]")) {
			sign.setLine(0, ChatColor.BLUE + "[Greek Stats]");
			sign.setLine(1, ChatColor.BLUE + "Kills: " + settings.getData().getInt("Greeks.kills"));
			sign.setLine(2, ChatColor.BLUE + "Deaths: " + settings.getData().getInt("Greeks.deaths"));
			player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "Sign created!");
			if (settings.getData().getConfigurationSection("signs") != null) {
				for (String signName : settings.getData().getConfigurationSection("signs").getKeys(false)) {
					number++;
				}
			}
			while (settings.getData().get("signs." + number) != null) {
				number++;
			}
			settings.getData().set("signs." + number + ".world", sign.getBlock().getLocation().getWorld().getName());
			settings.getData().set("signs." + number + ".x", sign.getBlock().getLocation().getX());
			settings.getData().set("signs." + number + ".y", sign.getBlock().getLocation().getY());
			settings.getData().set("signs." + number + ".z", sign.getBlock().getLocation().getZ());
			settings.saveData();
		}
	}
	
	@EventHandler
	public void signDetachCheck(BlockBreakEvent event) {
		Block b = event.getBlock();
		// Only these two sign materials are handled; any other broken block is ignored.
		if (b.getType() == Material.WALL_SIGN || b.getType() == Material.SIGN_POST) {
			// State of the block being broken, used to match against each recorded sign.
			Sign s = (Sign) b.getState();
			if (settings.getData().getConfigurationSection("signs") == null) {
				return;
			}
			for (String signName : settings.getData().getConfigurationSection("signs").getKeys(false)) {
				World w = Bukkit.getServer().getWorld(settings.getData().getString("signs." + signName + ".world"));
				double x = settings.getData().getDouble("signs." + signName + ".x");
				double y = settings.getData().getDouble("signs." + signName + ".y");
				double z = settings.getData().getDouble("signs." + signName + ".z");
				Location loc = new Location(w, x, y, z);
				// Entries whose stored position no longer holds a sign are skipped rather than
				// removed.
				if (!(loc.getBlock().getState() instanceof Sign)) {
					continue;
				}
				Sign sign = (Sign) loc.getBlock().getState();
				// A match deletes that entry, since setting a path to null removes the key, and
				// saves at once.
				if (s.equals(sign)) {
					settings.getData().set("signs." + signName, null);
					settings.saveData();
				}
			}
			return;
		}
	}

}
