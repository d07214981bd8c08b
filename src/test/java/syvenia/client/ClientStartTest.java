/*
 * Runs the client through StartRun with a script of comma-separated "key@tick" presses, then
 * checks the overlay messages it prints. This includes the refusal of free camera when the world
 * file forbids it.
 */
package syvenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syvenia.StartRun;

class ClientStartTest {
	private static List<String> overlays(String output) {
		// Only overlay lines are kept, in the order the client printed them.
		return output.lines().filter(line -> line.startsWith("[overlay] ")).toList();
	}

	@Test
	void keyPressesGiveTheTranslatedMessages(@TempDir Path dir) throws Exception {
		// B pressed at ticks 5 and 10 turns the boxes on and then off; the free-camera action is
		// named by its key binding at tick 15.
		String output = StartRun.client(dir.resolve("world"), 20, "B@5,B@10,key.ghost_sky.free_cam@15");
		assertEquals(List.of("[overlay] Structure boxes: on", "[overlay] Structure boxes: off", "[overlay] Free camera: on"),
				overlays(output), output);
	}

	@Test
	void freeCamIsRefusedWhereTheWorldConfigForbidsIt(@TempDir Path dir) throws Exception {
		Path world = dir.resolve("world");
		Files.createDirectories(world);
		// The world file is written before the start, so free_cam false applies from the first
		// tick.
		Files.writeString(world.resolve("ghost_sky_world.json"), "{\"free_cam\": false}");
		String output = StartRun.client(world, 5, "F4@2");
		assertTrue(overlays(output).contains("[overlay] Free camera is not allowed in this world"), output);
	}
}
