// Stand-in for a Minecraft server with the Bukkit API, which no registry here serves. It loads one plugin jar,
// holds the world "world" and the players online, and turns console lines into commands and events:
//   join NAME | op NAME | tp NAME X Y Z YAW PITCH | kill VICTIM [KILLER] | sign|wallsign NAME X Y Z TEXT... | break NAME X Y Z
//   look X Y Z | NAME /LABEL ARGS... | /LABEL ARGS... (the console) | NAME TEXT... (chat) | stop
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File root;
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final World world = new World("world");
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = this::print;
	private JavaPlugin plugin;

	/** A server whose working directory is root: the plugin's data is in root/plugins/NAME, the world in root/world.yml. */
	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			public void flush() {
			}

			public void close() {
			}
		});
		world.load(new File(root, "world.yml"));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.console(line);
		}
		server.stop();
	}

	/** Loads the plugin from a jar (or a classes folder) by its plugin.yml, and enables it. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(root, "plugins/" + description.getName()));
		plugin.onEnable();
	}

	public void stop() {
		plugin.onDisable();
		scheduler.cancelTasks();
		try {
			world.save(new File(root, "world.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized void console(String line) {
		String[] a = line.trim().split(" +");
		if (line.isBlank()) {
			return;
		}
		try {
			switch (a[0]) {
			case "join" -> {
				// Each join builds a fresh Player at 0 64 0, while Minecraft puts a returning
				// player back where they left.
				Player player = new Player(this, a[1], new Location(world, 0, 64, 0));
				players.put(a[1].toLowerCase(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
			// Op here is only a field of this Player object and is lost at the next join or
			// restart, unlike Bukkit, which keeps operators in a stored list.
			case "op" -> player(a[1]).op = true;
			case "tp" -> {
				Location location = new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
				location.setYaw(Float.parseFloat(a[5]));
				location.setPitch(Float.parseFloat(a[6]));
				player(a[1]).location = location;
			}
			case "kill" -> {
				Player victim = player(a[1]);
				victim.killer = a.length > 2 ? player(a[2]) : null;
				pluginManager.callEvent(new PlayerDeathEvent(victim));
				// The respawn event fires right after the death at a fixed 0 64 0, whereas
				// Minecraft waits until the player clicks respawn.
				PlayerRespawnEvent respawn = new PlayerRespawnEvent(victim, new Location(world, 0, 64, 0));
				pluginManager.callEvent(respawn);
				Location l = victim.location = respawn.getRespawnLocation();
				print(victim.getName() + " respawns at " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " " + l.getYaw() + " " + l.getPitch());
			}
			case "sign", "wallsign" -> {
				Player player = player(a[1]);
				Block block = world.place(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), a[0].equals("sign") ? Material.SIGN_POST : Material.WALL_SIGN);
				block.getState().setLine(0, String.join(" ", Arrays.copyOfRange(a, 5, a.length)));
				pluginManager.callEvent(new SignChangeEvent(player, block, block.getState().lines));
			}
			case "break" -> {
				player(a[1]);
				Block block = world.getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
				pluginManager.callEvent(new BlockBreakEvent(block));
				world.remove(block);
			}
			case "look" -> {
				Sign sign = world.getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])).getState();
				for (String text : sign == null ? new String[] { "No sign there" } : sign.lines) {
					print(text);
				}
			}
			default -> {
				if (a[0].startsWith("/")) {
					command(console, a, 0);
				} else if (a.length > 1 && a[1].startsWith("/")) {
					command(player(a[0]), a, 1);
				} else {
					Player player = player(a[0]);
					PlayerChatEvent chat = new PlayerChatEvent(player, line.trim().substring(a[0].length()).trim());
					pluginManager.callEvent(chat);
					print("<" + player.getName() + "> " + chat.getMessage());
				}
			}
			}
		} catch (RuntimeException e) {
			print("Could not run '" + line + "': " + e);
		}
	}

	private void command(CommandSender sender, String[] a, int at) {
		String label = a[at].substring(1);
		// Only command names listed under commands in plugin.yml are matched, unlike Bukkit, which
		// also accepts the aliases declared there.
		if (plugin.getDescription().getCommands().contains(label.toLowerCase())) {
			plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(a, at + 1, a.length));
		} else {
			print("Unknown command");
		}
	}

	private Player player(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	public void print(String line) {
		out.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	/**
	 * Needs the whole name, in any case, while Bukkit's getPlayer also accepts the leading part of
	 * a name.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}
}
