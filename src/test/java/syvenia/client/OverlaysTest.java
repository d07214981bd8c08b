package syvenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.world.level.levelgen.WorldgenRandom;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syvenia.StartRun;

/** J, K, R and F6 in one client start on seed 3 (a few biomes at spawn), with a torch-lit ledge east of the island. */
class OverlaysTest {
	private static String output;
	private static List<String> lines;

	@BeforeAll
	static void run(@TempDir Path dir) throws Exception {
		output = StartRun.client(dir.resolve("world"), 12, "/setblock 26 64 8 minecraft:stone@1,/setblock 27 64 8 minecraft:stone@1,"
				+ "/setblock 26 65 8 minecraft:torch@1,J@2,K@3,R@4,F6@5,W@7-8,/setblock 8 65 8 minecraft:nether_portal@10", 3);
		lines = output.lines().toList();
	}

	@Test
	void slimeChunksAreBoxedFromTheWorldSeed() {
		int expected = 0;
		for (int x = -6; x <= 6; x++) {
			for (int z = -6; z <= 6; z++) {
				if (WorldgenRandom.seedSlimeChunk(x, z, 3, 987_234_911L).nextInt(10) == 0) expected++;
			}
		}
		assertTrue(lines.contains("[overlay] Slime chunks: on"), output);
		assertTrue(lines.contains("[world] " + expected + " cuboid [ghost_sky:lines_nofog] #FF66FF33"), output);
	}

	@Test
	void lightLevelsAreRedInTheDarkYellowInTheOpenAndGreenByTheTorch() {
		assertTrue(lines.contains("[overlay] Light levels: on"), output);
		// the torch's cells read 14 and 13: "1" is one line, "4" four and "3" five
		assertTrue(output.contains(" line [ghost_sky:lines_nofog] #FFFF4A4A, ") && output.contains(" line [ghost_sky:lines_nofog] #FFFFD24A, ") && output.contains(" 11 line [ghost_sky:lines_nofog] #FF3DDC53"), output);
	}

	@Test
	void biomeBordersAreWallsInEachSidesColour() {
		assertTrue(lines.contains("[overlay] Biome borders: on"), output);
		assertTrue(Pattern.compile("rect #60(\\w{6})").matcher(output).results().map(m -> m.group(1)).distinct().count() >= 2, output);
	}

	@Test
	void despawnSphereStaysWhereItWasSetAndGoesWithTheLevel() {
		assertTrue(lines.contains("[overlay] Despawn sphere: on at 8, 65, 8"), output);
		String sphere = "[world] gizmo 3276 lines [ghost_sky:lines_nofog] 17484 quads (-119.5, -63.0, -119.5)-(136.5, 193.0, 136.5) #FFE040FB";
		assertTrue(lines.contains(sphere), output);
		List<String> world = lines.stream().filter(l -> l.startsWith("[world]")).toList();
		assertTrue(world.stream().filter(l -> l.startsWith("[world] gizmo")).allMatch(sphere::equals), output);
		// gone once the portal took the player to the Nether
		assertTrue(!world.getLast().startsWith("[world] gizmo"), output);
	}

	@Test
	void freeCamMovesAndTurnsTheCameraWhileThePlayerStays(@TempDir Path dir) throws Exception {
		String out = StartRun.client(dir.resolve("world"), 15, "mouse:600:0@2,W@3-4,F4@6,W@8-11,mouse:600:0@13,W@14");
		List<String> view = out.lines().filter(l -> l.startsWith("[view]")).toList();
		// the mouse turned the player a quarter to the west and W walked it 0.4 blocks before the camera was freed
		assertTrue(view.contains("[view] camera (8.1, 66.5, 8.5) yaw 90.0 pitch 0.0, player (8.1, 65.0, 8.5) yaw 90.0 pitch 0.0"), out);
		// then W flew the camera 2 blocks west, the mouse turned it north and W flew it on that way
		assertEquals("[view] camera (6.1, 66.5, 8.0) yaw 180.0 pitch 0.0, player (8.1, 65.0, 8.5) yaw 90.0 pitch 0.0", view.getLast(), out);
	}
}
