package me.Talvotix.GreeksVsRomans;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job run from the stand-in server's console, with the plugin loaded from target/classes by its plugin.yml. */
class GreeksVsRomansTest {
	static final String TAG = "[GreeksVsRomans] ";
	/**
	 * These are the three help lines a player without permissions sees; the setbase line is added
	 * only once the player is op.
	 */
	static final String HELP = "[Alice] /gvr info\n[Alice] /gvr join [Group]\n[Alice] /gvr show [Group] / [Player]\n";

	/**
	 * JUnit makes a new empty directory for each test, so data.yml and world.yml never carry over
	 * from one test to the next.
	 */
	@TempDir
	File dir;
	/**
	 * Backs the server's auto-flushing PrintStream, so every line printed by the server, the
	 * logger or the plugin lands here.
	 */
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		// Reusing the same dir on every start is what lets restart and the sign test read back the
		// files the previous run saved.
		server = new Server(dir, new PrintStream(console, true, UTF_8));
		server.load(new File("target/classes"));
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/** What the console lines print, colour codes left out. */
	String run(String... lines) {
		console.reset();
		for (String line : lines) {
			server.console(line);
		}
		// The pattern drops each section sign together with the one code character after it, so
		// "§6[GreeksVsRomans] " becomes "[GreeksVsRomans] ".
		return console.toString(UTF_8).replaceAll("\u00a7.", "");
	}

	/**
	 * The buffer is reset before stop, so the text starts with the disable log line; unlike run,
	 * colour codes are kept.
	 */
	String restart() throws Exception {
		console.reset();
		server.stop();
		start();
		return console.toString(UTF_8);
	}

	FileConfiguration data() {
		// Reads the file afresh on each call, so it shows only what the plugin has already saved
		// to disk.
		return YamlConfiguration.loadConfiguration(new File(dir, "plugins/GreeksVsRomans/data.yml"));
	}

	List<Integer> ints(String... paths) {
		FileConfiguration data = data();
		// A path that is not set reads as 0, so a counter that was never written compares as zero.
		return Stream.of(paths).map(data::getInt).toList();
	}

	/** Polls the sign refresh for a few seconds. */
	void await(String line, String expected) throws InterruptedException {
		// A 5000 ms deadline with 50 ms sleeps allows roughly 100 tries.
		long end = System.currentTimeMillis() + 5000;
		while (!run(line).equals(expected)) {
			assertTrue(System.currentTimeMillis() < end, line + " never showed " + expected);
			Thread.sleep(50);
		}
	}

	void teams() {
		// Alice becomes a Greek and Bob a Roman; most of the combat, chat and sign tests start
		// from this state.
		run("join Alice", "join Bob", "Alice /gvr join greeks", "Bob /gvr join romans");
	}

	@Test
	void loadEnablesAndStopDisables() throws Exception {
		// This still holds the output of the start in @BeforeEach, because no run has reset the
		// buffer yet.
		assertTrue(console.toString(UTF_8).contains("[INFO] GreeksVsRomans v1.0 has been enabled!"));
		assertTrue(new File(dir, "plugins/GreeksVsRomans/data.yml").exists());
		assertTrue(restart().startsWith("[INFO] GreeksVsRomans has been disabled!\n[INFO] GreeksVsRomans v1.0 has been enabled!"));
	}

	@Test
	void helpListsCommandsAndSetbaseOnlyWithPermission() {
		run("join Alice");
		// Each of the four forms prints the whole help: no argument, an unknown word, show without
		// a name, and three arguments.
		assertEquals(HELP.repeat(4), run("Alice /gvr", "Alice /gvr what", "Alice /gvr show", "Alice /gvr a b c"));
		run("op Alice");
		// /gvr join with no group also falls back to help, and being op adds the setbase line.
		assertEquals(HELP + "[Alice] /gvr setbase [Group]\n", run("Alice /gvr join"));
	}

	@Test
	void infoShowsDescription() {
		run("join Alice");
		String info = "[Alice] " + TAG + "Join the Greeks or the Romans, count your kills and deaths, and respawn at your team's base.\n";
		assertEquals(info + info, run("Alice /gvr info", "Alice /gvr i"));
	}

	@Test
	void joinPutsPlayersInTeams() {
		run("join Alice", "join Bob");
		assertEquals("[Alice] " + TAG + "You have successfully joined the Greeks!\n[Bob] " + TAG + "You have successfully joined the Romans!\n",
				run("Alice /gvr join greeks", "Bob /gvr j r"));
		assertEquals(List.of("Greeks", "Romans"), List.of(data().getString("Alice.group"), data().getString("Bob.group")));
	}

	@Test
	void secondJoinNeedsOverride() {
		run("join Alice", "Alice /gvr join g");
		assertEquals("[Alice] " + TAG + "You are already a member of the Greeks! You must have the override permission to change this.\n",
				run("Alice /gvr join romans"));
		run("op Alice", "Alice /gvr join romans");
		assertEquals("Romans", data().getString("Alice.group"));
	}

	@Test
	void showTellsPlayerAndTeamStats() {
		teams();
		// Bob dies to Alice, so Alice has 1 kill, Bob has 1 death, and the Greeks and Romans team
		// totals show the same numbers.
		run("join Carl", "kill Bob Alice");
		assertEquals("[Alice] " + TAG + "You are in the group Greeks, have killed 1 players and have died 0 times.\n"
				+ "[Alice] " + TAG + "Bob is in the group Romans, has killed 0 players and has died 1 times.\n"
				+ "[Alice] " + TAG + "Carl is not currently in a group, has killed 0 players and has died 0 times.\n"
				+ "[Carl] " + TAG + "You are not currently in a group, have killed 0 players and have died 0 times.\n"
				+ "[Alice] " + TAG + "The Greeks have killed 1 players and have died 0 times.\n"
				+ "[Alice] " + TAG + "The Romans have killed 0 players and have died 1 times.\n"
				+ "[Alice] " + TAG + "Player is not online!\n",
				run("Alice /gvr show alice", "Alice /gvr s Bob", "Alice /gvr show Carl", "Carl /gvr show Carl", "Alice /gvr show greeks",
						"Alice /gvr s r", "Alice /gvr show Dave"));
	}

	@Test
	void setbaseStoresLocationOnlyWithPermission() {
		// tp takes X Y Z YAW PITCH, so this gives yaw 90 and pitch 30, which is why pitch reads
		// 30.0 and yaw reads 90.0 below.
		run("join Alice", "tp Alice 10 70 -5 90 30");
		assertEquals("[Alice] " + TAG + "You do not have access to that command! You must have the setbase permission to change this.\n",
				run("Alice /gvr setbase greeks"));
		assertNull(data().get("Greeks.base"));
		assertEquals("[Alice] " + TAG + "Base for the Greeks set!\n[Alice] " + TAG + "Base for the Romans set!\n",
				run("op Alice", "Alice /gvr setbase greeks", "tp Alice 1 2 3 4 5", "Alice /gvr sb r"));
		FileConfiguration data = data();
		// Romans.base.z is 3.0, taken from the second teleport to 1 2 3.
		assertEquals(List.of("world", 10.0, -5.0, 30.0, 90.0, 3.0), List.of(data.getString("Greeks.base.world"), data.getDouble("Greeks.base.x"),
				data.getDouble("Greeks.base.z"), data.getDouble("Greeks.base.pitch"), data.getDouble("Greeks.base.yaw"), data.getDouble("Romans.base.z")));
	}

	@Test
	void consoleIsRefused() {
		// A line with no player name is sent as the console sender.
		assertEquals("This plugin is for players only!\n", run("/gvr info"));
	}

	@Test
	void playerJoinWelcomesByTeamAndRestartsCounters() {
		assertEquals("[Alice] " + TAG + "Welcome Alice! Type /gvr join [Group] to join either Greeks or Romans!\n", run("join Alice"));
		run("join Bob", "Alice /gvr join greeks", "Bob /gvr join romans", "kill Bob Alice");
		// A rejoin resets the player's own counters to 0, while the team total Greeks.kills keeps
		// the 1 from Alice's kill.
		assertEquals("[Alice] " + TAG + "Welcome Alice! You are currently a Greek. You have killed 0 players and have died 0 times.\n"
				+ "[Bob] " + TAG + "Welcome Bob! You are currently a Roman. You have killed 0 players and have died 0 times.\n", run("join Alice", "join Bob"));
		assertEquals(List.of(0, 0, 1), ints("Alice.kills", "Bob.deaths", "Greeks.kills"));
	}

	@Test
	void deathCountsForVictimKillerAndTeams() {
		teams();
		assertEquals("[Bob] " + TAG + "You have just been killed by Alice. You have now died 1 times.\n"
				+ "[Alice] " + TAG + "You have just killed Bob. You have now killed 1 players.\n", run("kill Bob Alice").split("Bob respawns")[0]);
		// A kill with no killer counts only as a death.
		assertTrue(run("kill Alice").startsWith("[Alice] " + TAG + "You have just been killed. You have now died 1 times.\n"));
		// After Bob dies to Alice and Alice dies alone: Alice has 1 kill and 1 death, Bob 0 and 1,
		// the Greeks 1 and 1, the Romans 0 and 1.
		assertEquals(List.of(1, 1, 0, 1, 1, 1, 0, 1),
				ints("Alice.kills", "Alice.deaths", "Bob.kills", "Bob.deaths", "Greeks.kills", "Greeks.deaths", "Romans.kills", "Romans.deaths"));
		run("join Carl", "kill Carl Alice", "kill Alice Carl");
		// Carl has no team but still keeps his own counts. Alice killing Carl and Carl killing
		// Alice raise Alice to 2 kills and 2 deaths, and the Greeks to 2 and 2.
		assertEquals(List.of(2, 2, 1, 1, 2, 2), ints("Alice.kills", "Alice.deaths", "Carl.kills", "Carl.deaths", "Greeks.kills", "Greeks.deaths"));
	}

	@Test
	void respawnAtTeamBaseOnceSet() {
		teams();
		// With no base set, both players respawn at the default 0 64 0.
		assertTrue(run("kill Alice", "kill Bob").endsWith("Alice respawns at world 0.0 64.0 0.0 0.0 0.0\n"
				+ "[Bob] " + TAG + "You have just been killed. You have now died 1 times.\nBob respawns at world 0.0 64.0 0.0 0.0 0.0\n"));
		run("op Alice", "tp Alice 10 70 -5 90 30", "Alice /gvr setbase greeks", "tp Alice 1 2 3 4 5", "Alice /gvr sb romans");
		// The respawn line prints X Y Z YAW PITCH, so 90.0 30.0 matches the teleport made before
		// setbase.
		assertTrue(run("kill Alice").endsWith("[Alice] " + TAG + "You have spawned at the Greek base!\nAlice respawns at world 10.0 70.0 -5.0 90.0 30.0\n"));
		assertTrue(run("kill Bob").endsWith("[Bob] " + TAG + "You have spawned at the Roman base!\nBob respawns at world 1.0 2.0 3.0 4.0 5.0\n"));
	}

	@Test
	void chatTagsTeamMembers() {
		teams();
		run("join Carl");
		assertEquals("<Alice> [Greek] hi all\n<Bob> [Roman] hi\n<Carl> hey\n", run("Alice hi all", "Bob hi", "Carl hey"));
	}

	@Test
	void gvrSignsBecomeRecordedStatsSigns() {
		teams();
		run("kill Bob Alice");
		// A plain [gvr] sign gets no message and is not recorded, which is why only two "Sign
		// created!" lines appear.
		assertEquals(("[Alice] " + TAG + "Sign created!\n").repeat(2), run("sign Alice 1 64 1 [gvr greeks]", "sign Alice 2 64 1 [GVR R]", "sign Alice 3 64 1 [gvr]"));
		// Each look prints all four lines of a sign, and the unrecorded sign keeps its text as
		// typed.
		assertEquals("[Greek Stats]\nKills: 1\nDeaths: 0\n\n[Roman Stats]\nKills: 0\nDeaths: 1\n\n[gvr]\n\n\n\n", run("look 1 64 1", "look 2 64 1", "look 3 64 1"));
		FileConfiguration data = data();
		// Recorded signs are numbered from 1 in the order they were created: signs.1 is at x 1 and
		// signs.2 is at x 2, y 64.
		assertEquals(List.of("world", 1.0, 2.0, 64.0), List.of(data.getString("signs.1.world"), data.getDouble("signs.1.x"), data.getDouble("signs.2.x"), data.getDouble("signs.2.y")));
		assertNull(data.get("signs.3"));
	}

	@Test
	void signsRefreshWithTeamCounts() throws Exception {
		teams();
		// Bob dies twice to Alice and Alice once to Bob, so the Greeks show 2 kills and 1 death
		// and the Romans 1 kill and 2 deaths.
		run("sign Alice 1 64 1 [gvr g]", "sign Bob 2 64 1 [gvr romans]", "kill Bob Alice", "kill Bob Alice", "kill Alice Bob");
		await("look 1 64 1", "[Greek Stats]\nKills: 2\nDeaths: 1\n\n");
		await("look 2 64 1", "[Roman Stats]\nKills: 1\nDeaths: 2\n\n");
		server.stop();
		// Deleting world.yml removes the old signs from the world while data.yml still records
		// them, so the refresh must cope with recorded signs whose blocks are gone.
		new File(dir, "world.yml").delete();
		start();
		run("join Alice", "sign Alice 3 64 1 [gvr g]", "kill Alice");
		// Greek deaths rise to 2 because Alice dies alone after the restart.
		await("look 3 64 1", "[Greek Stats]\nKills: 2\nDeaths: 2\n\n");
	}

	@Test
	void breakingRecordedSignRemovesOnlyIt() {
		run("join Alice", "sign Alice 1 64 1 [gvr g]", "sign Alice 2 64 1 [gvr r]", "break Alice 1 64 1", "sign Alice 3 64 1 [gvr g]",
				"wallsign Alice 4 64 1 [gvr r]", "break Alice 4 64 1");
		FileConfiguration data = data();
		// Breaking the standing sign at x 1 and the wall sign at x 4 leaves only the records at x
		// 2 and 3, so wall signs are recorded and removed too.
		assertEquals(List.of(2.0, 3.0), data.getConfigurationSection("signs").getKeys(false).stream().map(s -> data.getDouble("signs." + s + ".x")).toList());
	}

	@Test
	void dataIsReadBackAfterRestart() throws Exception {
		teams();
		run("op Alice", "tp Alice 10 70 -5 90 30", "Alice /gvr sb g", "kill Bob Alice", "sign Alice 1 64 1 [gvr g]");
		restart();
		run("join Alice", "join Bob");
		assertEquals("[Bob] " + TAG + "You are already a member of the Romans! You must have the override permission to change this.\n"
				+ "[Bob] " + TAG + "The Greeks have killed 1 players and have died 0 times.\n", run("Bob /gvr join greeks", "Bob /gvr show greeks"));
		assertTrue(run("kill Alice Bob").endsWith("Alice respawns at world 10.0 70.0 -5.0 90.0 30.0\n"));
		// Alice's death to Bob adds a Greek death to the kill carried over from before the
		// restart.
		await("look 1 64 1", "[Greek Stats]\nKills: 1\nDeaths: 1\n\n");
		run("break Alice 1 64 1");
		// The signs section stays in the file but has no keys once its last sign is broken.
		assertEquals(0, data().getConfigurationSection("signs").getKeys(false).size());
	}
}
