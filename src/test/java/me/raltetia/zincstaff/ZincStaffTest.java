/*
 * Drives the ZincStaff plug-in through whole player sessions: a Server built over target/classes
 * loads it, writes its files into a temporary plugins folder and takes one console line per
 * action, and each test checks substrings of what was printed. start enables the plug-in, joins
 * Alice as an operator and Bob as a plain player, and gives Alice STONE in slot 0 and DIRT in slot
 * 20. run clears the shared buffer first, so a result holds only the output of its own lines. edit
 * rewrites exact lines of the written config.yml and then reloads it.
 */
package me.raltetia.zincstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// each job as players run it, on the stand-in server that loads the plug-in
public class ZincStaffTest {
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// target/classes must already hold the compiled plug-in and its plugin.yml, since the
		// Server loads classes and resources from there.
		server = new Server(new File("target/classes"), plugins.getRoot(), new PrintStream(output, true));
		// Slot 20 is past the nine hotbar slots that inv prints, so DIRT shows only in death
		// drops; permissions follow operator status here, so Bob is refused every staff command.
		run("Alice join op", "Bob join", "Alice give 0 STONE", "Alice give 20 DIRT");
	}

	// runs console lines, returns what the server printed
	private String run(String... lines) {
		output.reset();
		// The false returned after stop is ignored, so later lines still run, as
		// quitAndStopGiveTheInventoryBack needs.
		for (String line : lines)
			server.action(line);
		return output.toString();
	}

	private Path config() {
		return new File(plugins.getRoot(), "ZincStaff/config.yml").toPath();
	}

	// replaces each "from" with its "to" in config.yml on disk, then /mod reload
	private void edit(String... fromTo) throws Exception {
		String text = new String(Files.readAllBytes(config()), "UTF-8");
		// Pairs apply in order and each replaces every match, so a later pair sees earlier
		// results; text not found changes nothing, and an odd count throws.
		for (int i = 0; i < fromTo.length; i += 2)
			text = text.replace(fromTo[i], fromTo[i + 1]);
		Files.write(config(), text.getBytes("UTF-8"));
		run("Alice /mod reload");
	}

	@Test
	public void enableWritesConfigOnceAndAnswersCommandsAndAliases() throws Exception {
		// The edit must survive stop and a second start in the same folder, so enabling does not
		// overwrite an existing config.yml.
		edit("change-gamemode-on-switch: true", "change-gamemode-on-switch: false");
		run("stop");
		start();
		assertTrue(run("Alice /zstaff", "Alice inv").contains("Staff-Mode!\nAlice SURVIVAL, hotbar:[COMPASS, AIR"));
		assertTrue(run("Alice /sc").contains("HELP"));
		assertTrue(run("Alice /staffcommands help").contains("HELP"));
	}

	@Test
	public void modPutsInventoryAsideAndGivesItBack() {
		assertTrue(run("Alice give 1 BOOK", "Alice /mod", "Alice inv").contains("Switched to Staff-Mode!\nAlice CREATIVE, hotbar:[COMPASS, AIR"));
		assertTrue(run("Alice /mod", "Alice inv").contains("Switched to Normal-Mode!\nAlice SURVIVAL, hotbar:[STONE, BOOK, AIR"));
		assertTrue(run("Bob give 0 BOOK", "Bob /mod", "Bob inv").contains("sufficent permissions\nBob SURVIVAL, hotbar:[BOOK"));
	}

	@Test
	public void saveWritesHotbarToConfigForReload() throws Exception {
		run("Alice give 1 BOOK", "Alice /mod save");
		assertTrue(new String(Files.readAllBytes(config()), "UTF-8").contains("type: BOOK"));
		assertTrue(run("Alice /mod reload", "Alice /mod", "Alice inv").contains("hotbar:[STONE, BOOK, AIR"));
	}

	@Test
	public void reloadRefreshesStaffHotbarsAndRefusesOthers() throws Exception {
		run("Alice /mod");
		edit("type: COMPASS", "type: BLAZE_ROD");
		assertTrue(run("Alice inv").contains("hotbar:[BLAZE_ROD"));
		assertTrue(run("Alice /mod foo").contains("Command Usage: /zstaff [save|reload]"));
		assertTrue(run("Bob /mod save").contains("sufficent permissions"));
		assertTrue(run("Bob /mod reload").contains("sufficent permissions"));
		// A first word that is no online player sends the whole line to the console.
		assertTrue(run("mod reload").contains("to CONSOLE: [ZincStaff] This command is for players only"));
	}

	@Test
	public void staffItemRunsItsSlotsCommandOnly() throws Exception {
		run("Alice /mod");
		assertTrue(run("Alice rightclick").contains("to Alice: [ZincStaff] Teleported to Bob"));
		assertEquals("Alice rightclick: cancelled\n", run("Alice rightclick block"));
		assertEquals("Alice rightclick: not cancelled\n", run("Alice hold 1", "Alice rightclick"));
		// A BOOK over the compass in slot 0 is no staff item, so the slot alone does not run the
		// command.
		assertEquals("Alice rightclick: not cancelled\n", run("Alice hold 0", "Alice give 0 BOOK", "Alice rightclick"));
		// Key '2' belongs to held slot 1, so once it has a command, clicking a block with that
		// slot held teleports.
		edit("'2': empty", "'2': sc stafftp");
		assertTrue(run("Alice hold 1", "Alice rightclick block").contains("Teleported to Bob"));
	}

	@Test
	public void playerCommandNeedsAPlayerAndConsoleRunsItWhenSet() throws Exception {
		// %me% becomes the clicker and %player% the clicked player, and the console runs the
		// result.
		edit("'1': sc stafftp", "'1': kick %me% %player%", "run-commands-from-console: false", "run-commands-from-console: true");
		run("Alice /mod");
		assertTrue(run("Alice rightclick").contains("You need to rightclick a player!"));
		// No kick command exists on this Server, so the console dispatch fails and the plug-in
		// reports it.
		assertTrue(run("Alice rightclick Bob").contains("Console could not execute command: kick Alice Bob"));
		edit("kick %me% %player%", "sc %me%");
		assertTrue(run("Alice rightclick").contains("Console executed command: sc Alice"));
	}

	@Test
	public void staffModeCancelsInventoryBuildingAndHitting() throws Exception {
		run("Alice /mod");
		String[] acts = { "click", "drag", "drop", "pickup", "place", "break", "hit" };
		for (String act : acts) {
			assertTrue(run("Alice " + act).contains(": cancelled"));
			assertTrue(run("Bob " + act).contains(": not cancelled"));
		}
		edit("staffmode-prevent-building: true", "staffmode-prevent-building: false", "staffmode-prevent-hurt-mobs: true", "staffmode-prevent-hurt-mobs: false");
		assertEquals("Alice place: not cancelled\nAlice break: not cancelled\nAlice hit: not cancelled\n", run("Alice place", "Alice break", "Alice hit"));
	}

	@Test
	public void deathInStaffModeDropsNothingAndRespawnKeepsOrEndsIt() throws Exception {
		run("Alice /mod");
		// The Server clears the inventory after the death event, so the compass after respawn
		// means the plug-in gave the staff hotbar back.
		assertTrue(run("Alice die", "Alice respawn", "Alice inv").contains("drops: []\nAlice CREATIVE, hotbar:[COMPASS"));
		edit("remove-mod-mode-on-death: false", "remove-mod-mode-on-death: true");
		assertTrue(run("Alice die", "Alice respawn", "Alice inv").contains("Normal-Mode!\nAlice SURVIVAL, hotbar:[STONE"));
	}

	@Test
	public void quitAndStopGiveTheInventoryBack() {
		assertTrue(run("Alice /mod", "Alice quit", "Alice join", "Alice inv").contains("hotbar:[STONE"));
		// stop must hand back both items, DIRT from slot 20 too; after stop no listener sees the
		// death, so everything drops.
		assertTrue(run("Alice /mod", "stop", "Alice die").contains("drops: [STONE, DIRT]"));
	}

	@Test
	public void staffTeleportGoesToAPlayerNotInStaffMode() {
		run("Alice /mod");
		assertTrue(run("Alice /sc stafftp").contains("Alice teleported to Bob\nto Alice: [ZincStaff] Teleported to Bob"));
		assertTrue(run("Bob /sc stafftp").contains("sufficent permissions"));
		assertTrue(run("Alice /sc foo").contains("HELP"));
		assertTrue(run("sc stafftp").contains("to CONSOLE: [ZincStaff] This command is for players only"));
		assertTrue(run("Bob quit", "Alice /sc stafftp").contains("There is no player that is not in Staff-Mode"));
	}
}
