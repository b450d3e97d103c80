/*
 * Runs a Greeks-versus-Romans team plugin on a Bukkit server. Players join a team, look up
 * personal or team kill and death counts, and set a base per team. All of this lives in the data
 * configuration held by the SettingsManager singleton. onEnable registers the EventListener, loads
 * that data through setup, seeds missing team counters, and starts a task that rewrites registered
 * stats signs from those counters. onCommand reads and writes the same keys, such as
 * "<player>.group", "Greeks.kills" and "Romans.base.x", and saves the data at the end of the /gvr
 * branch.
 */
package me.Talvotix.GreeksVsRomans;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class GreeksVsRomans extends JavaPlugin {
	
	/**
	 * Logger named "Minecraft", shared with the server, used here only for the enable and disable
	 * messages.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	public static GreeksVsRomans plugin;
	
	/**
	 * Listener instance that onEnable registers with the plugin manager.
	 */
	public final EventListener pl = new EventListener();
	/**
	 * Singleton holding the data configuration; setup(this) in onEnable must run before any
	 * getData call in this class returns loaded data.
	 */
	SettingsManager settings = SettingsManager.getInstance();
	
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " v" + pdfFile.getVersion() + " has been enabled!");
		
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(pl, this);
		
		// Must come before the counter checks and the sign task below, since both read
		// settings.getData().
		settings.setup(this);
		
		// Seeds both Romans counters only when no kills value is stored, so a file with kills but
		// no deaths keeps deaths unset (getInt then reads it as 0). onEnable never calls saveData,
		// so these seeds reach disk at the next saveData call.
		if(settings.getData().getString("Romans.kills") == null) {
			settings.getData().set("Romans.kills", 0);
			settings.getData().set("Romans.deaths", 0);
		}
		if(settings.getData().getString("Greeks.kills") == null) {
			settings.getData().set("Greeks.kills", 0);
			settings.getData().set("Greeks.deaths", 0);
		}
		
		// Periodically refresh the registered stats signs with the current team kills and deaths
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			// Runs on the main server thread with no initial delay, then every 5 ticks, about four
			// times a second at 20 ticks per second.
			public void run() {
				// No signs section means no signs are registered yet; without this check getKeys
				// below would be called on null.
				if(settings.getData().getConfigurationSection("signs") == null) {
					return;
				}
				// Each key under signs holds the world name and x, y and z of one sign; a missing
				// coordinate reads as 0 through getDouble.
				for(String s : settings.getData().getConfigurationSection("signs").getKeys(false)) {
					World w = Bukkit.getServer().getWorld(settings.getData().getString("signs." + s + ".world"));
					double x = settings.getData().getDouble("signs." + s + ".x");
					double y = settings.getData().getDouble("signs." + s + ".y");
					double z = settings.getData().getDouble("signs." + s + ".z");
					Location loc = new Location(w, x, y, z);
					// Skips entries whose block is no longer a sign, leaving the stored entry in
					// place so it is checked again on the next pass.
					if(!(loc.getBlock().getState() instanceof Sign)) {
						continue;
					}
					Sign sign = (Sign) loc.getBlock().getState();
					if(sign.getLine(0).equalsIgnoreCase(ChatColor.BLUE + "[Greek Stats]")) {
						sign.setLine(0, ChatColor.BLUE + "[Greek Stats]");
						sign.setLine(1, ChatColor.BLUE + "Kills: " + settings.getData().getInt("Greeks.kills"));
						sign.setLine(2, ChatColor.BLUE + "Deaths: " + settings.getData().getInt("Greeks.deaths"));
						sign.update();
						continue;
					}
					if(sign.getLine(0).equalsIgnoreCase(ChatColor.BLUE + "[Roman Stats]")) {
						sign.setLine(0, ChatColor.BLUE + "[Roman Stats]");
						sign.setLine(1, ChatColor.BLUE + "Kills: " + settings.getData().getInt("Romans.kills"));
						sign.setLine(2, ChatColor.BLUE + "Deaths: " + settings.getData().getInt("Romans.deaths"));
						sign.update();
					}
				}
			}
		}, 0, 5);
		
	}
	
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " has been disabled!");
		
	}
	
	/**
	 * Serves only players; the console gets a refusal and true. Arguments are split by count.
	 * None, or one unknown word, prints the usage; "info" or "i" prints the plugin description.
	 * Two words go to join, show or setbase, and more than two print the usage. The setbase usage
	 * line appears only with the greeksvsromans.setbase permission.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "This plugin is for players only!");
			return true;
		}
		Player player = (Player) sender;
		// Compares the label the sender typed, so only a command entered as gvr, in any case,
		// enters this branch; any other label goes straight to return false.
		if(commandLabel.equalsIgnoreCase("gvr")) {
			if(args.length == 0) {
				player.sendMessage(ChatColor.GRAY + "/gvr info");
				player.sendMessage(ChatColor.GRAY + "/gvr join [Group]");
				player.sendMessage(ChatColor.GRAY + "/gvr show [Group] / [Player]");
				if(player.hasPermission("greeksvsromans.setbase")) {
					player.sendMessage(ChatColor.GRAY + "/gvr setbase [Group]");
				}
			}
			else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i")) {
					PluginDescriptionFile pdfFile = this.getDescription();
					player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + pdfFile.getDescription());
				}
				else {
					player.sendMessage(ChatColor.GRAY + "/gvr info");
					player.sendMessage(ChatColor.GRAY + "/gvr join [Group]");
					player.sendMessage(ChatColor.GRAY + "/gvr show [Group] / [Player]");
					if(player.hasPermission("greeksvsromans.setbase")) {
						player.sendMessage(ChatColor.GRAY + "/gvr setbase [Group]");
					}
				}
			}
			else if(args.length == 2) {
				// A player who already has a group can switch only with greeksvsromans.override;
				// with it, /gvr join r moves a Greek to the Romans. An unknown team name sends no
				// message and changes nothing.
				if(args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("j")) {
					String currentGroup = settings.getData().getString(player.getName() + ".group");
					if(currentGroup != null && !player.hasPermission("greeksvsromans.override")) {
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.RED + "You are already a member of the " + currentGroup + "! You must have the override permission to change this.");
					}
					else if(args[1].equalsIgnoreCase("greek") || args[1].equalsIgnoreCase("greeks") || args[1].equalsIgnoreCase("g")) {
						// Stored as exactly "Greeks" or "Romans", the same prefixes the team
						// counters use.
						settings.getData().set(player.getName() + ".group", "Greeks");
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "You have successfully joined the Greeks!");
					}
					else if(args[1].equalsIgnoreCase("roman") || args[1].equalsIgnoreCase("romans") || args[1].equalsIgnoreCase("r")) {
						settings.getData().set(player.getName() + ".group", "Romans");
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "You have successfully joined the Romans!");
					}
				}
				else if(args[0].equalsIgnoreCase("show") || args[0].equalsIgnoreCase("s")) {
					// The online-player lookup is tried before the team names, so a name that
					// resolves to an online player shows that player's stats instead of a team
					// total.
					Player targetPlayer = player.getServer().getPlayer(args[1]);
					// Looking oneself up is handled in the branch below, which words the reply
					// with "You".
					if(targetPlayer != null && player != targetPlayer) {
						if(settings.getData().getString(targetPlayer.getName() + ".group") == null) {
							// Per-player kills and deaths read as 0 when never stored.
							player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + targetPlayer.getName() + " is not currently in a group, "
									+ "has killed " + settings.getData().getInt(targetPlayer.getName() + ".kills") + " players and has died "
									+ settings.getData().getInt(targetPlayer.getName() + ".deaths") + " times.");
							// Returns before the saveData call at the end of the /gvr branch;
							// nothing has been changed at this point.
							return true;
						}
						else {
							player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + targetPlayer.getName() + " is in the group "
									+ settings.getData().get(targetPlayer.getName() + ".group") + ", has killed " + settings.getData().getInt(targetPlayer.getName() + ".kills")
									+ " players and has died " + settings.getData().getInt(targetPlayer.getName() + ".deaths") + " times.");
						}
					}
					else if(player == targetPlayer) {
						if(settings.getData().getString(player.getName() + ".group") == null) {
							player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "You are not currently in a group, have killed "
									+ settings.getData().getInt(player.getName() + ".kills") + " players and have died " + settings.getData().getInt(player.getName() + ".deaths") + " times.");
							return true;
						}
						else {
							// targetPlayer is the sender here, so these reads use the sender's own
							// keys.
							player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "You are in the group " + settings.getData().get(targetPlayer.getName() + ".group") +
									", have killed " + settings.getData().getInt(targetPlayer.getName() + ".kills") + " players and have died " + settings.getData().getInt(targetPlayer.getName() + ".deaths")
									+ " times.");
						}
					}
					else if(args[1].equalsIgnoreCase("romans") || args[1].equalsIgnoreCase("roman") || args[1].equalsIgnoreCase("r")) {
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "The Romans have killed " + settings.getData().getInt("Romans.kills") +
								" players and have died " + settings.getData().getInt("Romans.deaths") + " times.");
					}
					else if(args[1].equalsIgnoreCase("greeks") || args[1].equalsIgnoreCase("greek") || args[1].equalsIgnoreCase("g")) {
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "The Greeks have killed " + settings.getData().getInt("Greeks.kills") +
								" players and have died " + settings.getData().getInt("Greeks.deaths") + " times.");
					}
					else {
						// Reached when the argument is neither an online player nor a team alias.
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.RED + "Player is not online!");
					}
				}
				else if(args[0].equalsIgnoreCase("setbase") || args[0].equalsIgnoreCase("sb")) {
					if(!player.hasPermission("greeksvsromans.setbase")) {
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.RED + "You do not have access to that command! You must have the setbase permission to change this.");
					}
					else if(args[1].equalsIgnoreCase("roman") || args[1].equalsIgnoreCase("romans") || args[1].equalsIgnoreCase("r")) {
						// Records the caller's full position, with pitch and yaw, under
						// Romans.base and saves at once; the save at the end of the branch then
						// writes the data again.
						settings.getData().set("Romans.base.world", player.getLocation().getWorld().getName());
						settings.getData().set("Romans.base.x", player.getLocation().getX());
						settings.getData().set("Romans.base.y", player.getLocation().getY());
						settings.getData().set("Romans.base.z", player.getLocation().getZ());
						settings.getData().set("Romans.base.pitch", player.getLocation().getPitch());
						settings.getData().set("Romans.base.yaw", player.getLocation().getYaw());
						settings.saveData();
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "Base for the Romans set!");
					}
					else if(args[1].equalsIgnoreCase("greeks") || args[1].equalsIgnoreCase("greek") || args[1].equalsIgnoreCase("g")) {
						// Same layout as the Romans base, under the Greeks.base prefix.
						settings.getData().set("Greeks.base.world", player.getLocation().getWorld().getName());
						settings.getData().set("Greeks.base.x", player.getLocation().getX());
						settings.getData().set("Greeks.base.y", player.getLocation().getY());
						settings.getData().set("Greeks.base.z", player.getLocation().getZ());
						settings.getData().set("Greeks.base.pitch", player.getLocation().getPitch());
						settings.getData().set("Greeks.base.yaw", player.getLocation().getYaw());
						settings.saveData();
						player.sendMessage(ChatColor.GOLD + "[GreeksVsRomans] " + ChatColor.GREEN + "Base for the Greeks set!");
					}
					else {
						player.sendMessage(ChatColor.GRAY + "/gvr info");
						player.sendMessage(ChatColor.GRAY + "/gvr join [Group]");
						player.sendMessage(ChatColor.GRAY + "/gvr show [Group] / [Player]");
						if(player.hasPermission("greeksvsromans.setbase")) {
							player.sendMessage(ChatColor.GRAY + "/gvr setbase [Group]");
						}
					}
				}
				else {
					player.sendMessage(ChatColor.GRAY + "/gvr info");
					player.sendMessage(ChatColor.GRAY + "/gvr join [Group]");
					player.sendMessage(ChatColor.GRAY + "/gvr show [Group] / [Player]");
					if(player.hasPermission("greeksvsromans.setbase")) {
						player.sendMessage(ChatColor.GRAY + "/gvr setbase [Group]");
					}
				}
			}
			else {
				player.sendMessage(ChatColor.GRAY + "/gvr info");
				player.sendMessage(ChatColor.GRAY + "/gvr join [Group]");
				player.sendMessage(ChatColor.GRAY + "/gvr show [Group] / [Player]");
				if(player.hasPermission("greeksvsromans.setbase")) {
					player.sendMessage(ChatColor.GRAY + "/gvr setbase [Group]");
				}
			}
			// Persists join changes. Runs on every /gvr path except the two early returns in show.
			settings.saveData();
		}
		// Every path that reaches this line returns false, including handled /gvr commands; Bukkit
		// answers false by sending the command's usage text from plugin.yml when one is set.
		return false;
	}

}
