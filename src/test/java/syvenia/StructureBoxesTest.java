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

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server side of the structure boxes (seed 1), with the B key's flag set as the client sets it. */
class StructureBoxesTest {
	/** Runs the ticks with boxes shown, then turns them off again (one tick) for the tests after. */
	private static void withBoxes(TestServer s, Runnable ticks) {
		SyveNia.SHOW_BOXES = true;
		try {
			ticks.run();
		} finally {
			SyveNia.SHOW_BOXES = false;
			s.tick(1);
		}
	}

	@Test
	void geodeThePlayerStandsInIsRecordedAndStillListedAfterARestart(@TempDir Path dir) throws Exception {
		BlockPos origin = new BlockPos(58, -49, 28);
		try (TestServer s = TestServer.start(dir, null)) {
			ServerPlayer player = s.join("P");
			player.teleportTo(63.5, -44, 33.5);
			withBoxes(s, () -> {
				s.tick(5);
				assertEquals(List.of(origin), GeodeBoxes.visible().stream().map(GeodeBoxes.Geode::origin).toList());
			});
			assertTrue(GeodeBoxes.visible().isEmpty());
		}
		try (TestServer s = TestServer.start(dir, null)) {
			s.tick(1);
			assertEquals(List.of(origin), GeodeDiscoveries.discovered(Level.OVERWORLD));
		}
	}

	@Test
	void fortressPiecesAreListedAndSeenFromBeyondTheNearRadius(@TempDir Path dir) throws Exception {
		try (TestServer s = TestServer.start(dir, null)) {
			ServerPlayer player = new ServerPlayer(s.server, s.server.getLevel(Level.NETHER), "N");
			s.server.getPlayerList().placeNewPlayer(player);
			// the fortress starting in chunk (3, 14), seen from its start chunk, then from 10 chunks away
			for (double z : new double[] {228, 68}) {
				player.teleportTo(60, 50, z);
				withBoxes(s, () -> {
					s.tick(20);
					List<StructureBoxes.Box> boxes = StructureBoxes.visible().stream()
							.filter(box -> box.structureId().equals("minecraft:fortress")).toList();
					assertEquals(5, boxes.size());
					assertEquals(4, boxes.stream().filter(StructureBoxes.Box::piece).count());
					assertTrue(boxes.stream().allMatch(box -> box.color() == StructureGroup.NETHER_FORTRESS.color()
							&& box.relation() == SPAWNS && box.dimension().equals(Level.NETHER)));
				});
			}
			assertTrue(StructureBoxes.visible().isEmpty());
		}
	}

	@Test
	void turningBoxesOnKillsTheLegacyDisplays(@TempDir Path dir) throws Exception {
		try (TestServer s = TestServer.start(dir, null)) {
			Entity legacy = EntityTypes.BLOCK_DISPLAY.create(s.server.overworld(), EntitySpawnReason.EVENT);
			Entity other = EntityTypes.BLOCK_DISPLAY.create(s.server.overworld(), EntitySpawnReason.EVENT);
			legacy.addTag("gs_display");
			s.server.overworld().addFreshEntity(legacy);
			s.server.overworld().addFreshEntity(other);
			withBoxes(s, () -> s.tick(1));
			assertTrue(legacy.isRemoved());
			assertFalse(other.isRemoved());
		}
	}

	@Test
	void configFilterAndRadii() {
		GhostConfig config = new GhostConfig();
		assertFalse(config.showsBox("minecraft:igloo", NONE));
		assertTrue(config.showsBox("minecraft:igloo", SUPPRESSES));
		assertTrue(config.showsBox("minecraft:shipwreck_beached", NONE));
		assertFalse(config.showsBox("minecraft:trial_chambers", SPAWNS));
		config.always_show_structures.add("minecraft:igloo");
		assertTrue(config.showsBox("minecraft:igloo", NONE));
		config.box_filter = "everything";
		assertFalse(config.showsBox("minecraft:village_plains", NONE));
		config.box_filter = "all";
		assertTrue(config.showsBox("minecraft:village_plains", NONE));
		assertFalse(config.showsBox("minecraft:trial_chambers", NONE));
		assertTrue(config.showsFromFar("minecraft:igloo", SUPPRESSES));
		assertFalse(config.showsFromFar("minecraft:igloo", NONE));
		config.far_structures.add("minecraft:igloo");
		assertTrue(config.showsFromFar("minecraft:igloo", NONE));
		config.box_radius_far = 40;
		config.box_radius_near = 50;
		assertEquals(List.of(32, 32, 4), List.of(config.farRadius(), config.nearRadius(), config.nearRadius("minecraft:shipwreck")));
		config.box_radius_far = 2;
		config.box_radius_near = 0;
		assertEquals(List.of(2, 1, 2), List.of(config.farRadius(), config.nearRadius(), config.nearRadius("minecraft:shipwreck")));
	}

	@Test
	void groupLookupsAndSpawnRelations() {
		assertEquals(StructureGroup.VILLAGE, StructureGroup.byStructureId("minecraft:village_snowy"));
		assertNull(StructureGroup.byStructureId("village_snowy"));
		assertEquals(StructureGroup.Dim.NETHER, StructureGroup.dimensionOf("minecraft:ruined_portal_nether"));
		assertEquals(StructureGroup.Dim.OVERWORLD, StructureGroup.dimensionOf("minecraft:ruined_portal"));
		assertEquals(StructureGroup.Dim.END, StructureGroup.dimensionOf("minecraft:end_city"));
		assertEquals(StructureGroup.Dim.OVERWORLD, StructureGroup.dimensionOf("ghost_sky:unknown"));
		assertEquals(0xFF9575CD, StructureGroup.colorFor("minecraft:bastion_remnant"));
		// a negative hash code still picks an opaque fallback colour
		assertEquals(0xFF, StructureGroup.colorFor("ghost_sky:unknown") >>> 24);
		Set<String> disabled = StructureGroup.disabledIdsFor(StructureGroup.GHOST_EDITION);
		assertTrue(disabled.contains("minecraft:ruined_portal_swamp") && !disabled.contains("minecraft:pillager_outpost"));
		Structure suppressing = structure(WeightedList.<MobSpawnSettings.SpawnerData>builder().build());
		assertEquals(SUPPRESSES, SpawnRelation.of(suppressing));
		assertFalse(SpawnRelation.usesPieceBoxes(suppressing));
		assertEquals(NONE, SpawnRelation.of(structure(null)));
	}

	/** A structure with no overrides (null) or one STRUCTURE-box monster override with these spawns. */
	private static Structure structure(WeightedList<MobSpawnSettings.SpawnerData> spawns) {
		return new Structure(new Structure.StructureSettings(HolderSet.direct(List.of()), spawns == null ? Map.of()
				: Map.of(MobCategory.MONSTER, new StructureSpawnOverride(StructureSpawnOverride.BoundingBoxType.STRUCTURE, spawns)),
				GenerationStep.Decoration.SURFACE_STRUCTURES, TerrainAdjustment.NONE), (context, pieces) -> {});
	}
}
