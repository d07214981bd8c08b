/*
 * Runs the dedicated server start in a separate JVM through StartRun and checks two files on disk:
 * the world config and the mod's ghost_sky.json. On a new world both are written with defaults. A
 * second start reads back partial files and keeps the values they give, and a world config that
 * cannot be parsed is set aside and rebuilt.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ServerStartTest {
	private static JsonObject read(Path file) throws Exception {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	@Test
	void newWorldWritesBothConfigsAndASecondStartReadsThemBack(@TempDir Path dir) throws Exception {
		Path world = dir.resolve("world");
		// The server runs 3 ticks and exits, and its process must end with code 0.
		StartRun.server(world, 3);
		JsonObject worldConfig = read(world.resolve(SyveNiaWorldConfig.FILE_NAME));
		assertTrue(worldConfig.get("void_nether").getAsBoolean());
		assertEquals("OAK", worldConfig.get("spawn_tree").getAsString());
		Path modConfig = dir.resolve("config/ghost_sky.json");
		assertEquals(8, read(modConfig).get("box_radius_near").getAsInt());

		// Partial files: keys that are missing take their defaults and given keys are kept, so on
		// the next start void_nether stays true and void_end reads false.
		Files.writeString(world.resolve(SyveNiaWorldConfig.FILE_NAME), "{\"spawn_tree\": \"BIRCH\", \"void_end\": false}");
		Files.writeString(modConfig, "{\"box_radius_near\": 5}");
		String second = StartRun.server(world, 3);
		assertTrue(second.contains("void(nether/end)=true/false, tree=BIRCH"), second);
		// The user's value of 5 survives the start and is not reset to 8.
		assertEquals(5, read(modConfig).get("box_radius_near").getAsInt());
		assertEquals("BIRCH", read(world.resolve(SyveNiaWorldConfig.FILE_NAME)).get("spawn_tree").getAsString());
	}

	@Test
	void corruptWorldConfigIsKeptAsideAndRebuilt(@TempDir Path dir) throws Exception {
		Path world = dir.resolve("world");
		Files.createDirectories(world);
		// Truncated JSON that cannot be parsed.
		Files.writeString(world.resolve(SyveNiaWorldConfig.FILE_NAME), "{\"spawn_tree\": ");
		StartRun.server(world, 1);
		// The unreadable text is kept unchanged beside the rebuilt file under a .corrupt suffix.
		assertEquals("{\"spawn_tree\": ", Files.readString(world.resolve(SyveNiaWorldConfig.FILE_NAME + ".corrupt")));
		JsonObject rebuilt = read(world.resolve(SyveNiaWorldConfig.FILE_NAME));
		assertEquals("OAK", rebuilt.get("spawn_tree").getAsString());
		assertFalse(rebuilt.get("guide_hint_shown").getAsBoolean());
	}
}
