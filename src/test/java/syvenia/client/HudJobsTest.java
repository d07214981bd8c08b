/*
 * Checks key toggles, the one-time guide hint and the position, speed and mob-cap HUD lines in two
 * ways. One way runs StartRun scripts and filters the printed output by line prefix. The other
 * starts a Minecraft client in this JVM, which lets a test spawn mobs, place chests or mount a
 * horse around the player. It then reads the drawn HUD entries of the last frame. In-JVM tests
 * join with a given world config, alternate key presses with tick and frame pairs, and stop the
 * client at the end.
 */
package syvenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import syvenia.StartRun;

/** The client start for the keys, hint and HUD text; the client driven in this JVM where the world must be set up around the player. */
class HudJobsTest {
	private static List<String> lines(String output, String... prefixes) {
		// A line is kept if it starts with any of the prefixes, and the output's order is kept.
		return output.lines().filter(l -> List.of(prefixes).stream().anyMatch(l::startsWith)).toList();
	}

	/** options.txt rebinds the position HUD to P and the guide to G. */
	private static Path world(Path dir) throws Exception {
		// options.txt sits in the parent of the world directory; with the rebinding, the scripts
		// press P for the position HUD and G for the guide.
		Files.writeString(dir.resolve("options.txt"), "key_key.ghost_sky.position_hud:key.keyboard.p\nkey_key.ghost_sky.guide:key.keyboard.g\n");
		return dir.resolve("world");
	}

	@Test
	void eachKeyGivesTheMessageOfItsState(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("config"));
		// The "all" box filter is what makes the first message say "showing all structures".
		Files.writeString(dir.resolve("config/ghost_sky.json"), "{\"box_filter\": \"all\"}");
		// X at 9 and both F3 presses print no overlay line, so 23 presses give 17 messages. F3 at
		// 13 opens the debug screen, which makes the three "on" toggles at 17 to 19 say they are
		// hidden. M and G open screens.
		String out = StartRun.client(world(dir), 24,
				"B@1,J@2,K@3,R@4,F6@5,F6@6,F4@7,F4@8,X@9,P@10,Y@11,Z@12,F3@13,P@14,Y@15,Z@16,P@17,Y@18,Z@19,F3@20,M@21,ESCAPE@22,G@23");
		assertEquals(List.of("Structure boxes: on (showing all structures)", "Slime chunks: on", "Light levels: on", "Biome borders: on",
				"Despawn sphere: on at 8, 65, 8", "Despawn sphere: off", "Free camera: on", "Free camera: off",
				"Position HUD: on", "Speed HUD: on", "Mob cap HUD: on", "Position HUD: off", "Speed HUD: off", "Mob cap HUD: off",
				"Position HUD: on (hidden while the debug screen is open)", "Speed HUD: on (hidden while the debug screen is open)",
				"Mob cap HUD: on (hidden while the debug screen is open)"),
				lines(out, "[overlay]").stream().map(l -> l.substring(10)).toList(), out);
		assertTrue(out.contains("[screen BiomeMapScreen]") && out.contains("[screen GuideScreen]"), out);
	}

	@Test
	void guideHintComesAfter100TicksOncePerWorld(@TempDir Path dir) throws Exception {
		Path world = world(dir);
		// B at ticks 100 and 101 brackets the hint, so it must appear after the 100th tick and
		// before the second press.
		String out = StartRun.client(world, 101, "B@100,B@101");
		assertEquals(List.of("[overlay] Structure boxes: on", "[chat] Press G to open the Ghost Sky guide, or click here",
				"[overlay] Structure boxes: off"), lines(out, "[overlay]", "[chat]"), out);
		// The shown flag is saved in the world file, which is how the hint stays once per world.
		assertTrue(Files.readString(world.resolve("ghost_sky_world.json")).contains("\"guide_hint_shown\": true"));
		// A second run on the same world, long enough to pass 100 ticks and with no keys, must
		// print no chat line.
		out = StartRun.client(world, 110, "");
		assertEquals(List.of(), lines(out, "[chat]"), out);
	}

	@Test
	void hudsShowWalkAndFreeCameraThenTurnOff(@TempDir Path dir) throws Exception {
		// W is held over ticks 5 to 14, F4 at 20 frees the camera, SPACE is held over 21 to 24,
		// and X, Y, Z at 30 to 32 turn the HUDs off.
		String out = StartRun.client(dir.resolve("world"), 32, "X@2,Y@3,Z@4,W@5-14,F4@20,SPACE@21-24,X@30,Y@31,Z@32");
		List<String> hud = lines(out, "[hud]");
		// 10 ticks at the stand-in's 0.225 blocks per tick: 2.25 blocks south, 4.5 blocks/s over the full window
		assertTrue(hud.contains("[hud] XYZ: 8.5 / 65.0 / 10.7, facing south (0.00 / +0.0)"), out);
		assertTrue(hud.contains("[hud] Speed: 4.5 blocks/s") && hud.contains("[hud] Creatures: 0 / 10"), out);
		assertTrue(hud.stream().anyMatch(l -> l.matches("\\[hud] Monsters: \\d+ / 70")), out);
		// the camera rose 4 x 0.5 from the eyes (y 66.53) while the player stayed
		assertTrue(hud.contains("[hud] XYZ: 8.5 / 68.5 / 10.7, facing south (0.00 / +0.0)"), out);
		// Once every HUD is off, the last HUD print is a bare "[hud]" with no lines.
		assertEquals("[hud]", hud.getLast(), out);
		// The first four overlay lines are the three "on" messages and free camera, so indices 4
		// to 6 are the three "off" messages.
		assertEquals(List.of("[overlay] Position HUD: off", "[overlay] Speed HUD: off", "[overlay] Mob cap HUD: off"),
				lines(out, "[overlay]").subList(4, 7), out);
	}

	// ---- in this JVM

	private static Minecraft join(Path dir, String worldConfig) throws Exception {
		// The world file is written before joining, so the server reads it when the world starts
		// on seed 1.
		Path world = Files.createDirectories(dir.resolve("world"));
		Files.writeString(world.resolve("ghost_sky_world.json"), worldConfig);
		Minecraft mc = new Minecraft(dir);
		mc.startSingleplayer(world, net.minecraft.server.Main.PRESET, 1, "Player");
		return mc;
	}

	/** Presses the keys, runs the ticks (each with its frame) and gives the HUD text and items of the last frame. */
	private static List<Drawn> run(Minecraft mc, int ticks, int... keys) {
		// Each key is pressed and released before any tick runs, so its toggle takes effect from
		// the first tick.
		for (int key : keys) {
			mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(key), true);
			mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(key), false);
		}
		for (int i = 0; i < ticks; i++) {
			mc.tick();
			mc.renderFrame();
		}
		// Only text and item entries are returned, so other drawn kinds never affect the list
		// comparisons.
		return mc.hudDrawn.stream().filter(d -> d.kind().equals("text") || d.kind().equals("item")).toList();
	}

	@Test
	void speedHudShowsTheHorsesMaxBelowTheDebugText(@TempDir Path dir) throws Exception {
		Minecraft mc = join(dir, "{}");
		ServerPlayer rider = mc.getSingleplayerServer().getPlayerList().getPlayers().getFirst();
		// The horse is spawned at the player's block and mounted at once, so W steers the horse.
		rider.startRiding(EntityTypes.HORSE.spawn(mc.getSingleplayerServer().overworld(), rider.blockPosition(), EntitySpawnReason.EVENT));
		// W stays held across all 11 ticks and is released only afterwards.
		mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_W), true);
		List<Drawn> hud = run(mc, 11, GLFW.GLFW_KEY_Y);
		mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_W), false);
		// 0.225 blocks per tick; max = 0.225 x 43.17 in gold; the block starts at y 4 without debug text
		assertEquals(List.of(new Drawn("text", "Speed: 4.5 blocks/s", 4, 4, 0xFFFFFFFF), new Drawn("text", "Max speed: 9.7 blocks/s", 4, 13, 0xFFFFD770)), hud);
		// Two debug entries are always shown, so debug text takes the top of the screen.
		mc.debugEntries.setAlwaysShown(Identifier.withDefaultNamespace("fps"), true);
		mc.debugEntries.setAlwaysShown(Identifier.withDefaultNamespace("player_position"), true);
		hud = run(mc, 1);
		// two debug lines end at 2 + 2 x 9 = 20, so the speed line starts at 22
		assertEquals(List.of("fps", "player_position"), hud.stream().map(Drawn::text).toList().subList(0, 2));
		assertEquals(22, hud.get(2).y(), hud.toString());
		// Y turns the speed HUD off again before the client stops.
		run(mc, 1, GLFW.GLFW_KEY_Y);
		mc.stop();
	}

	@Test
	void mobCapHudHighlightsAFullCategory(@TempDir Path dir) throws Exception {
		Minecraft mc = join(dir, "{}");
		// Ten pigs fill the creature cap of 10, so that line is drawn highlighted.
		for (int i = 0; i < 10; i++) {
			EntityTypes.PIG.spawn(mc.getSingleplayerServer().overworld(), new BlockPos(8, 65, 8), EntitySpawnReason.EVENT);
		}
		List<Drawn> hud = run(mc, 2, GLFW.GLFW_KEY_Z);
		assertEquals(List.of(new Drawn("text", "Monsters: 0 / 70", 4, 4, 0xFFFFFFFF), new Drawn("text", "Creatures: 10 / 10", 4, 13, 0xFFFFD770)), hud);
		run(mc, 1, GLFW.GLFW_KEY_Z);
		mc.stop();
	}

	@Test
	void containerPeekShowsBothHalvesOrUnopened(@TempDir Path dir) throws Exception {
		// "NONE" leaves the island without a tree that could block the view south.
		Minecraft mc = join(dir, "{\"spawn_tree\": \"NONE\"}");
		ServerLevel level = mc.getSingleplayerServer().overworld();
		// the player looks south from (8.5, 66.5, 8.5): a double chest two blocks ahead, a loot chest 3 blocks above it
		var chest = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.NORTH);
		// LEFT at x 8 and RIGHT at x 9, both facing north, join into one double chest.
		level.setBlockAndUpdate(new BlockPos(8, 66, 10), chest.setValue(ChestBlock.TYPE, ChestType.LEFT));
		level.setBlockAndUpdate(new BlockPos(9, 66, 10), chest.setValue(ChestBlock.TYPE, ChestType.RIGHT));
		((ChestBlockEntity) level.getBlockEntity(new BlockPos(8, 66, 10))).setItem(0, new ItemStack(Items.APPLE, 3));
		((ChestBlockEntity) level.getBlockEntity(new BlockPos(9, 66, 10))).setItem(0, new ItemStack(Items.BONE_MEAL));
		// This chest gets only a loot table, so its contents have not been rolled.
		level.setBlockAndUpdate(new BlockPos(8, 69, 10), Blocks.CHEST.defaultBlockState());
		((ChestBlockEntity) level.getBlockEntity(new BlockPos(8, 69, 10))).setLootTable(
				ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/simple_dungeon")));
		// Before F4 nothing text or item is drawn, so the peek is off by default.
		assertEquals(List.of(), run(mc, 2));
		// the right half's slots come first, then the left half's
		assertEquals(List.of("block.minecraft.chest", "item item.minecraft.bone_meal", "item item.minecraft.apple", "3"), names(run(mc, 2, GLFW.GLFW_KEY_F4)));
		mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_SPACE), true);
		// SPACE held for 6 ticks, at 0.5 blocks per tick, raises the view by 3 blocks onto the
		// loot chest.
		run(mc, 6);
		mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_SPACE), false);
		assertEquals(List.of("block.minecraft.chest", "Unopened: its loot is not rolled yet"), names(run(mc, 2)));
		// F4 again hides the peek, and the chest's name disappears.
		assertFalse(run(mc, 1, GLFW.GLFW_KEY_F4).stream().anyMatch(d -> d.text().equals("block.minecraft.chest")));
		mc.stop();
	}

	private static List<String> names(List<Drawn> drawn) {
		// Item entries get an "item " prefix, so an item's name cannot be mistaken for a text
		// line.
		return drawn.stream().map(d -> d.kind().equals("item") ? "item " + d.text() : d.text()).toList();
	}
}
