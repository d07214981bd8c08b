/*
 * Runs the client start once for the whole class on seed 1 with the structure boxes turned on and
 * off, then reads its printed "[overlay]" and "[world]" lines. The shared output shows the
 * shipwreck and geode boxed and labelled, the ocean ruin left out by the default filter, and
 * nothing drawn after the second B. A separate run writes a config with the box filter set to all
 * and drops the final B press, so the ruin appears and the overlay never turns off.
 */
package syvenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syvenia.StartRun;

/** Seed 1: a geode around (63, -44, 33), a shipwreck starting in chunk (9, 3), a cold ocean ruin in chunk (5, 8). */
class StructureBoxesClientTest {
	/** B on, into the geode, past the shipwreck and the ruin (loading their chunks), to chunk (7, 5) between them, B off. */
	static final String INPUTS = "B@2,/tp Player 63.5 -44 33.5@3,/tp Player 152 80 56@20,/tp Player 88 80 136@22,"
			+ "/tp Player 120 80 88@24,B@45";
	/**
	 * Used as a whole line in one test and as the tail of a three-line block in another, so its
	 * position and colour must match in both runs.
	 */
	static final String SHIPWRECK = "[world] text \"Shipwreck\" at (146.5, 80.5, 51.5) #FFA1662F";
	@TempDir
	static Path dir;
	static String output;

	@BeforeAll
	static void run() throws Exception {
		output = StartRun.client(dir.resolve("world"), 50, INPUTS);
	}

	/**
	 * Keeps the matching lines in their printed order, so tests can compare whole sequences or
	 * take the last one.
	 */
	private static List<String> lines(String output, String prefix) {
		return output.lines().filter(line -> line.startsWith(prefix)).toList();
	}

	@Test
	void keptStructuresAreBoxedAndLabelledUntilBIsPressedAgain() {
		// Compared as the full list, so any extra overlay message fails the test, not only a
		// missing one.
		assertEquals(List.of("[overlay] Structure boxes: on", "[overlay] Structure boxes: off"), lines(output, "[overlay]"), output);
		List<String> world = lines(output, "[world]");
		assertTrue(world.contains("[world] 1 cuboid [ghost_sky:lines_nofog] #FFA1662F, 1 rect #66000000"), output);
		assertTrue(world.contains(SHIPWRECK), output);
		// the ocean ruin has no spawn overrides, so the default filter leaves it out
		assertFalse(output.contains("Ocean Ruin"), output);
		// A bare "[world]" line as the last one means the final frame drew nothing once B turned
		// the boxes off.
		assertEquals("[world]", world.getLast(), output);
	}

	@Test
	void geodeThePlayerIsInIsDrawn() {
		// matches() must cover the whole line, and \d+ accepts any count of lines for the geode
		// outline.
		assertTrue(output.lines().anyMatch(line -> line.matches("\\[world] \\d+ line \\[ghost_sky:lines_nofog] #FFB388FF")), output);
		assertTrue(output.contains("[world] text \"Amethyst Geode\" at (58.5, -32.0, 28.5) #FFB388FF"), output);
	}

	@Test
	void filterAllAlsoBoxesStructuresWithoutSpawnOverrides(@TempDir Path other) throws Exception {
		// The config folder sits beside the world folder and is written before the start, so the
		// client reads the "all" filter from its first tick.
		Files.createDirectories(other.resolve("config"));
		Files.writeString(other.resolve("config/ghost_sky.json"), "{\"box_filter\": \"all\"}");
		// Removing ",B@45" leaves the boxes on, so exactly one overlay message is expected.
		String all = StartRun.client(other.resolve("world"), 40, INPUTS.replace(",B@45", ""));
		assertEquals(List.of("[overlay] Structure boxes: on (showing all structures)"), lines(all, "[overlay]"), all);
		// The parts are joined with \n, so the cuboid line, the ruin label and the shipwreck label
		// must be three consecutive lines in this order.
		assertTrue(all.contains("[world] 1 cuboid [ghost_sky:lines_nofog] #FF00BFA5, 2 rect #66000000, 1 cuboid [ghost_sky:lines_nofog] #FFA1662F\n[world] text \"Ocean Ruin\" at (84.5, 81.5, 131.0) #FF00BFA5\n"
				+ SHIPWRECK), all);
	}
}
