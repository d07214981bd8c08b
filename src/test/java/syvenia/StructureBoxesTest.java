/*
 * Checks structure boxes through a client and its integrated server, both in the test JVM. Each
 * world test starts a seed-1 singleplayer world in the temporary folder and toggles boxes with a
 * simulated B press. It then ticks the client and reads the visible box lists. The last two tests
 * open no world and call the config, group and spawn-relation lookups directly. SyveNia.SHOW_BOXES
 * is static and outlives a test, which is why stop presses B again when it is still on.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static syvenia.SpawnRelation.NONE;
import static syvenia.SpawnRelation.SPAWNS;
import static syvenia.SpawnRelation.SUPPRESSES;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;


import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Server side of the structure boxes (seed 1), turned on and off with the B key of a client in this JVM. */
class StructureBoxesTest {
	@TempDir
	Path dir;
	/**
	 * Null until start runs, so stop skips tests that never opened a client.
	 */
	Minecraft mc;

	/** As the client start does: a singleplayer world in the temporary folder, joined as p. */
	private ServerPlayer start() throws Exception {
		mc = TestServer.client(dir, null, 1L);
		// The joined player p is the first and only one in the player list at this point.
		return mc.getSingleplayerServer().getPlayerList().getPlayers().getFirst();
	}

	/** Boxes left on by a failed check are turned off for the tests after. */
	@AfterEach
	void stop() {
		if (mc != null) {
			if (SyveNia.SHOW_BOXES) {
				press(GLFW.GLFW_KEY_B);
			}
			mc.stop();
		}
	}

	private void press(int key) {
		TestServer.press(mc, key);
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			mc.tick();
		}
	}

	/** Presses B, and the overlay says the boxes are on or off; the server ticks once. */
	private void boxes(String state) {
		// The press ticks the client once, and the overlay is read right after that tick.
		press(GLFW.GLFW_KEY_B);
		assertTrue(overlay().startsWith("Structure boxes: " + state), overlay());
	}

	private String overlay() {
		// An empty string when no overlay is set, so startsWith fails with the message instead of
		// a null error.
		return mc.gui.overlayMessage() == null ? "" : mc.gui.overlayMessage().getString();
	}

	@Test
	void geodeThePlayerStandsInIsRecordedAndStillListedAfterARestart() throws Exception {
		BlockPos origin = new BlockPos(58, -49, 28);
		// This position lies inside the geode that starts at 58, -49, 28: 5.5, 5 and 5.5 blocks
		// past its origin.
		start().teleportTo(63.5, -44, 33.5);
		boxes("on");
		// 4 ticks let the geode be recorded before the visible list is read.
		tick(4);
		assertEquals(List.of(origin), GeodeBoxes.visible().stream().map(GeodeBoxes.Geode::origin).toList());
		boxes("off");
		assertTrue(GeodeBoxes.visible().isEmpty());
		// Stopping and starting again on the same folder reloads the world, so the discovery list
		// must come from saved state.
		mc.stop();
		start();
		mc.tick();
		assertEquals(List.of(origin), GeodeDiscoveries.discovered(Level.OVERWORLD));
	}

	@Test
	void fortressPiecesAreListedAndSeenFromBeyondTheNearRadius() throws Exception {
		start();
		MinecraftServer server = mc.getSingleplayerServer();
		// A second player placed in the Nether, because p stays in the overworld.
		ServerPlayer player = new ServerPlayer(server, server.getLevel(Level.NETHER), "N");
		server.getPlayerList().placeNewPlayer(player);
		// the fortress starting in chunk (3, 14), seen from its start chunk, then from 10 chunks away
		for (double z : new double[] {228, 68}) {
			// x 60 is chunk 3 (60 >> 4), z 228 is chunk 14, and z 68 is chunk 4, which is ten
			// chunks short of the start.
			player.teleportTo(60, 50, z);
			boxes("on");
			tick(19);
			List<StructureBoxes.Box> boxes = StructureBoxes.visible().stream()
					.filter(box -> box.structureId().equals("minecraft:fortress")).toList();
			// Five fortress boxes, four of them pieces.
			assertEquals(5, boxes.size());
			assertEquals(4, boxes.stream().filter(StructureBoxes.Box::piece).count());
			assertTrue(boxes.stream().allMatch(box -> box.color() == StructureGroup.NETHER_FORTRESS.color()
					&& box.relation() == SPAWNS && box.dimension().equals(Level.NETHER)));
			// Turning boxes off each round means the next round's press turns them on again.
			boxes("off");
		}
		assertTrue(StructureBoxes.visible().isEmpty());
	}

	@Test
	void aNearOnlyShipwreckShowsWhenASecondPlayerStandsBesideIt() throws Exception {
		// p stays at spawn in chunk (0, 0), 9 chunks from the shipwreck in chunk (9, 3): past its near radius of 4
		start();
		MinecraftServer server = mc.getSingleplayerServer();
		ServerPlayer near = new ServerPlayer(server, server.overworld(), "N");
		server.getPlayerList().placeNewPlayer(near);
		// 146 >> 4 = 9 and 51 >> 4 = 3, so N stands in the shipwreck's chunk (9, 3).
		near.teleportTo(146, 80, 51);
		boxes("on");
		tick(19);
		assertTrue(StructureBoxes.visible().stream().anyMatch(box -> box.structureId().equals("minecraft:shipwreck")));
		boxes("off");
	}

	@Test
	void turningBoxesOnKillsTheLegacyDisplays() throws Exception {
		start();
		ServerLevel world = mc.getSingleplayerServer().overworld();
		// Two display entities, only one of them tagged gs_display; turning boxes on must remove
		// only the tagged one.
		Entity legacy = EntityTypes.BLOCK_DISPLAY.create(world, EntitySpawnReason.EVENT);
		Entity other = EntityTypes.BLOCK_DISPLAY.create(world, EntitySpawnReason.EVENT);
		legacy.addTag("gs_display");
		world.addFreshEntity(legacy);
		world.addFreshEntity(other);
		boxes("on");
		assertTrue(legacy.isRemoved());
		assertFalse(other.isRemoved());
		boxes("off");
	}

	@Test
	void configFilterAndRadii() throws Exception {
		// A fresh config holds the defaults these checks rely on.
		GhostConfig config = new GhostConfig();
		// By default an igloo shows only when it suppresses spawns, a beached shipwreck shows with
		// no relation, and trial chambers stay hidden even when they spawn.
		assertFalse(config.showsBox("minecraft:igloo", NONE));
		assertTrue(config.showsBox("minecraft:igloo", SUPPRESSES));
		assertTrue(config.showsBox("minecraft:shipwreck_beached", NONE));
		assertFalse(config.showsBox("minecraft:trial_chambers", SPAWNS));
		config.always_show_structures.add("minecraft:igloo");
		assertTrue(config.showsBox("minecraft:igloo", NONE));
		// The filter value "everything" hides a village, while "all" shows it but still hides
		// trial chambers.
		config.box_filter = "everything";
		assertFalse(config.showsBox("minecraft:village_plains", NONE));
		config.box_filter = "all";
		assertTrue(config.showsBox("minecraft:village_plains", NONE));
		assertFalse(config.showsBox("minecraft:trial_chambers", NONE));
		assertTrue(config.showsFromFar("minecraft:igloo", SUPPRESSES));
		assertFalse(config.showsFromFar("minecraft:igloo", NONE));
		config.far_structures.add("minecraft:igloo");
		assertTrue(config.showsFromFar("minecraft:igloo", NONE));
		// Far 40 with near 50 gives far 32, near 32 and a shipwreck near radius of 4; far 2 with
		// near 0 gives far 2, near 1 and a shipwreck near radius of 2.
		config.box_radius_far = 40;
		config.box_radius_near = 50;
		assertEquals(List.of(32, 32, 4), List.of(config.farRadius(), config.nearRadius(), config.nearRadius("minecraft:shipwreck")));
		config.box_radius_far = 2;
		config.box_radius_near = 0;
		assertEquals(List.of(2, 1, 2), List.of(config.farRadius(), config.nearRadius(), config.nearRadius("minecraft:shipwreck")));
	}

	@Test
	void groupLookupsAndSpawnRelations() throws Exception {
		// The lookup needs the full namespaced id; the bare id gives null.
		assertEquals(StructureGroup.VILLAGE, StructureGroup.byStructureId("minecraft:village_snowy"));
		assertNull(StructureGroup.byStructureId("village_snowy"));
		assertEquals(StructureGroup.Dim.NETHER, StructureGroup.dimensionOf("minecraft:ruined_portal_nether"));
		assertEquals(StructureGroup.Dim.OVERWORLD, StructureGroup.dimensionOf("minecraft:ruined_portal"));
		assertEquals(StructureGroup.Dim.END, StructureGroup.dimensionOf("minecraft:end_city"));
		// An id that is not known falls back to the overworld.
		assertEquals(StructureGroup.Dim.OVERWORLD, StructureGroup.dimensionOf("ghost_sky:unknown"));
		assertEquals(0xFF9575CD, StructureGroup.colorFor("minecraft:bastion_remnant"));
		// a negative hash code still picks an opaque fallback colour
		assertEquals(0xFF, StructureGroup.colorFor("ghost_sky:unknown") >>> 24);
		Set<String> disabled = StructureGroup.disabledIdsFor(StructureGroup.GHOST_EDITION);
		assertTrue(disabled.contains("minecraft:ruined_portal_swamp") && !disabled.contains("minecraft:pillager_outpost"));
		// An override with an empty spawn list counts as suppressing, and such a structure does
		// not use piece boxes; with no override at all the relation is NONE.
		Structure suppressing = structure(WeightedList.<MobSpawnSettings.SpawnerData>builder().build());
		assertEquals(SUPPRESSES, SpawnRelation.of(suppressing));
		assertFalse(SpawnRelation.usesPieceBoxes(suppressing));
		assertEquals(NONE, SpawnRelation.of(structure(null)));
	}

	/** A structure with no overrides (null) or one STRUCTURE-box monster override with these spawns. */
	private static Structure structure(WeightedList<MobSpawnSettings.SpawnerData> spawns) {
		// No biomes, no terrain adjustment and a generator that adds no pieces; only the spawn
		// overrides matter for these lookups.
		return new Structure(new Structure.StructureSettings(HolderSet.direct(List.of()), spawns == null ? Map.of()
				: Map.of(MobCategory.MONSTER, new StructureSpawnOverride(StructureSpawnOverride.BoundingBoxType.STRUCTURE, spawns)),
				GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE), (context, pieces) -> {});
	}
}
