/*
 * Drives the title screen through scripted clicks and keys, then checks the printed screen and log
 * lines and the JSON files the new world leaves on disk. Four scenarios are covered: the default
 * world type, the Easy preset's chest, edits on the Customize screen, and Re-Create of an existing
 * world. The helpers read a saved file as a JSON object, build one sorted string of each
 * dimension's generator type, and require whole-line matches in the output. Each test gets its own
 * temporary directory, and worlds are found by the folder names the screens give them.
 */
package syvenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syvenia.StartRun;

/** Worlds made from the title screen: the default world type, the ghost_sky preset, its Customize screen, Re-Create. */
class WorldCreationTest {
	/**
	 * Reads the whole file and requires a top-level object; Gson throws if the file holds an array
	 * or a primitive.
	 */
	private static JsonObject json(Path file) throws Exception {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	/** The generator type of each dimension that the new world's server saved. */
	private static String generators(Path world) throws Exception {
		// Reads the "dimensions" object of level.json, whose keys are dimension ids.
		JsonObject dims = json(world.resolve("level.json")).getAsJsonObject("dimensions");
		// Keys are sorted so the result does not depend on JSON key order, giving strings such as
		// "minecraft:overworld=ghost_sky:void,minecraft:the_end=minecraft:noise,minecraft:the_nether=ghost_sky:void".
		return String.join(",", dims.keySet().stream().sorted().map(id -> id + "=" + dims.getAsJsonObject(id)
				.getAsJsonObject("generator").get("type").getAsString()).toList());
	}

	/**
	 * Each expected line must equal a whole printed line, so a substring of a longer line does not
	 * count; a failure names the missing line, then prints the output.
	 */
	private static void assertShown(String output, String... lines) {
		for (String line : lines) {
			assertTrue(output.lines().anyMatch(line::equals), line + "\n" + output);
		}
	}

	@Test
	void theDefaultWorldTypeMakesANormalWorldThatTheModLeavesAlone(@TempDir Path dir) throws Exception {
		// selectWorld.create is clicked twice: once on the world list to open the creation screen,
		// and once on that screen to make the world.
		String output = StartRun.title(dir, 8, "click:menu.singleplayer@2,click:selectWorld.create@3,click:selectWorld.create@5");
		assertShown(output, "[screen CreateWorldScreen] selectWorld.mapType: generator.minecraft.normal",
				"[main] INFO ghost_sky - [SyveNia] no per-world config, generation untouched");
		// No spawn island message and no per-world config file show that the mod changed nothing.
		assertFalse(output.contains("spawn island"), output);
		Path world = dir.resolve("New World");
		assertFalse(Files.exists(world.resolve("ghost_sky_world.json")));
		assertEquals("minecraft:overworld=minecraft:noise,minecraft:the_end=minecraft:noise,minecraft:the_nether=minecraft:noise",
				generators(world));
	}

	@Test
	void theEasyPresetsBonesReachTheStarterChest(@TempDir Path dir) throws Exception {
		// the camera starts inside the tree's trunk: it and the leaves east of it are cleared, then free cam looks east and down at the chest
		String output = StartRun.title(dir, 16, "click:menu.singleplayer@2,click:selectWorld.create@3,"
				+ "click:selectWorld.mapType: generator.minecraft.normal@4,click:selectWorld.customizeType@5,click:Easy@6,click:gui.done@7,"
				+ "click:selectWorld.create@8,/setblock 8 66 8 minecraft:air@9,/setblock 9 66 8 minecraft:air@9,"
				+ "key.ghost_sky.free_cam@10,mouse:-600:200@11");
		// Guards against a chest entry the mod could not resolve into an item.
		assertFalse(output.contains("unknown chest item"), output);
		assertShown(output, "[hud] item item.minecraft.bone", "[hud] 5");
		// JsonArray.contains compares elements by content, so the parsed object matches a saved
		// entry with the same id and count.
		assertTrue(json(dir.resolve("New World").resolve("ghost_sky_world.json")).getAsJsonArray("chest_items")
				.contains(JsonParser.parseString("{\"id\": \"minecraft:bone\", \"count\": 5}")));
	}

	@Test
	void thePresetItsCustomizeScreenAndCreatingTheWorld(@TempDir Path dir) throws Exception {
		// Easy and then Hard are picked before single settings are changed, so the preset label
		// moves from Easy to Hard to Custom.
		String output = StartRun.title(dir, 22, "click:menu.singleplayer@2,click:selectWorld.create@3,"
				+ "click:selectWorld.mapType: generator.minecraft.normal@4,click:selectWorld.customizeType@5,click:Easy@6,click:Hard@7,"
				+ "click:End: Void@8,click:Ice@9,click:1@10,BACKSPACE@11,X@12,4@13,scroll:-100@14,click:Lava: Lightning pyramid@15,"
				+ "click:Trader sells only: options.off@16,click:Free camera: options.on@17,click:gui.done@18,click:selectWorld.create@19");
		// Each toggle prints its new state, so clicking "End: Void" shows "End: Normal".
		assertShown(output, "[screen CreateWorldScreen] selectWorld.mapType: Ghost Sky", "[screen SyveNiaScreen] Current preset: Easy",
				"[screen SyveNiaScreen] Current preset: Hard", "[screen SyveNiaScreen] Current preset: Custom",
				"[screen SyveNiaScreen] End: Normal", "[screen SyveNiaScreen] Spawn tree: Birch", "[screen SyveNiaScreen] 4",
				"[main] INFO ghost_sky - [SyveNia] per-world config: void(nether/end)=true/false, tree=BIRCH, 1 chest item(s),"
						+ " lava=WANDERING_TRADER, trader_sell_only=true");
		Path world = dir.resolve("New World");
		// The whole object is compared, so a missing or extra key fails the test: free_cam is
		// false after clicking its "on" button, and guide_hint_shown starts false.
		assertEquals(JsonParser.parseString("""
				{"format_version": 1, "void_nether": true, "void_end": false, "spawn_tree": "BIRCH",
				"chest_items": [{"id": "minecraft:ice", "count": 4}], "lava_source": "WANDERING_TRADER", "free_cam": false,
				"wandering_trader_sell_only": true, "guide_hint_shown": false}"""), json(world.resolve("ghost_sky_world.json")));
		// void_nether true and void_end false give a void generator for the Nether and noise for
		// the End.
		assertEquals("minecraft:overworld=ghost_sky:void,minecraft:the_end=minecraft:noise,minecraft:the_nether=ghost_sky:void",
				generators(world));
	}

	@Test
	void recreateCarriesTheConfigOverWithTheGuideHintReset(@TempDir Path dir) throws Exception {
		// An "Old" world with an empty level.json and a config that leaves out void_nether, with
		// guide_hint_shown true.
		Path old = Files.createDirectories(dir.resolve("Old"));
		Files.writeString(old.resolve("level.json"), "{}");
		Files.writeString(old.resolve("ghost_sky_world.json"), """
				{"void_end": false, "spawn_tree": "CHERRY", "chest_items": [{"id": "minecraft:apple", "count": 7}],
				"free_cam": false, "guide_hint_shown": true}""");
		// Esc leaves Customize and applies the draft too: the Nether is switched to Normal there.
		String output = StartRun.title(dir, 10, "click:menu.singleplayer@2,click:Old@3,click:selectWorld.recreate@4,"
				+ "click:selectWorld.customizeType@5,click:Nether: Void@6,ESCAPE@7,click:selectWorld.create@8");
		assertShown(output, "[screen CreateWorldScreen] selectWorld.mapType: Ghost Sky", "[screen SyveNiaScreen] Spawn tree: Cherry");
		// The recreated world is saved as "Old (1)" because "Old" already exists.
		Path world = dir.resolve("Old (1)");
		// Expected is the old file plus void_nether false, set in Customize, and guide_hint_shown
		// reset to false.
		JsonObject expected = json(old.resolve("ghost_sky_world.json"));
		expected.addProperty("void_nether", false);
		expected.addProperty("guide_hint_shown", false);
		JsonObject config = json(world.resolve("ghost_sky_world.json"));
		// Only the expected keys are compared, so keys the new config adds, such as
		// format_version, do not fail the test.
		expected.keySet().forEach(key -> assertEquals(expected.get(key), config.get(key), key));
		assertEquals("minecraft:overworld=ghost_sky:void,minecraft:the_end=minecraft:noise,minecraft:the_nether=minecraft:noise",
				generators(world));
	}
}
