/*
 * Checks that blowing a goat horn inside trial chambers while carrying a map that marks them shows
 * a preview box on the client, and that 200 ticks later the chamber_1 room rises as a tuff shell.
 * The helpers find the nearest trial chambers start from the origin. They build a map carrying a
 * trial-chambers marker, place the player with map and horn, and count blocks of given kinds in a
 * box. The second test opens the same world directory twice, so its second server sees what the
 * first one saved.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;

/** Seed 1: the nearest trial chambers start lies at chunk (-21, 6); its piece 0 is a corridor, piece 1 chamber_1. */
class TrialChamberRevivalTest {
	/**
	 * JUnit injects a new temporary directory for each test method, so tests never share a world,
	 * while both servers inside one test do.
	 */
	@TempDir
	Path dir;

	/**
	 * Searches within radius 200 of the origin for the registered trial chambers, then asks the
	 * structure manager for the start at the found position; the pair's first element is that
	 * position.
	 */
	static StructureStart chamber(ServerLevel level) {
		Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
		Holder<Structure> holder = registry.wrapAsHolder(registry.getValue(BuiltinStructures.TRIAL_CHAMBERS));
		BlockPos at = level.getChunkSource().getGenerator().findNearestMapStructure(level, HolderSet.direct(holder), BlockPos.ZERO, 200, false).getFirst();
		return level.structureManager().getStructureAt(at, holder.value());
	}

	/**
	 * Gives a filled map whose only decoration is a trial-chambers marker with id "+" at (x, z),
	 * turned 180; no map id is set, so only the decoration component is present.
	 */
	static ItemStack map(int x, int z) {
		ItemStack map = new ItemStack(Items.FILLED_MAP);
		map.set(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY.withDecoration("+", new MapDecorations.Entry(MapDecorationTypes.TRIAL_CHAMBERS, x, z, 180)));
		return map;
	}

	/** The player, with the map in the last hotbar slot, stands on a stone block at pos and blows a goat horn. */
	static void blow(ServerPlayer p, ItemStack map, BlockPos pos) {
		p.getInventory().setItem(8, map);
		// A stone block under the target gives the player footing, so the horn is blown from that
		// exact block.
		p.level().setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
		// Adding 0.5 centres the player on the block instead of on its corner.
		p.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
		p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOAT_HORN));
		// Using the item through the server game mode starts the horn directly, without any client
		// input.
		p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
	}

	/**
	 * Puts the marker one block inside the start's lower corner, e.g. box min (10, 20) gives a
	 * marker at (11, 21), so it always falls within the chamber's footprint.
	 */
	static ItemStack mapOf(StructureStart start) {
		return map(start.getBoundingBox().minX() + 1, start.getBoundingBox().minZ() + 1);
	}

	/**
	 * Piece 1 is the chamber_1 room on this seed, and its box centre is a position inside the
	 * module.
	 */
	static BlockPos inside(StructureStart start) {
		return start.getPieces().get(1).getBoundingBox().getCenter();
	}

	/**
	 * Each position is tested once per kind, so passing distinct kinds counts each block at most
	 * once; with no kinds the result is 0.
	 */
	static int count(ServerLevel level, BoundingBox box, Block... kinds) {
		int n = 0;
		for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
			for (Block kind : kinds) {
				n += level.getBlockState(pos).is(kind) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void theHornArmsTheChamberWhichAnswersWithAPreviewBoxOnTheClientUntilTheRevival() throws Exception {
		// A real client with its integrated server on seed 1 is needed here, because the preview
		// is only visible in rendered frames.
		Minecraft mc = TestServer.client(dir, new SyveNiaWorldConfig(), 1L);
		ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayers().getFirst();
		StructureStart start = chamber(p.level());
		blow(p, mapOf(start), inside(start));
		// Standard output is captured because the rendered world reports its boxes as "[world]"
		// lines.
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once, keeping it in order with the tick
		// markers.
		System.setOut(new PrintStream(seen, true));
		try {
			// Each tick is followed by its frame, so output that comes before "after N" belongs to
			// frame N.
			for (int tick = 1; tick <= 340; tick++) {
				mc.tick();
				mc.renderFrame();
				// Markers are printed only around the two expected transitions, at 139/140 and
				// 339/340.
				if (tick == 139 || tick == 140 || tick == 339 || tick == 340) {
					System.out.println("after " + tick);
				}
			}
		} finally {
			// Output is restored before the client stops, even when a tick throws, so later tests
			// print normally.
			System.setOut(out);
			mc.stop();
		}
		// Only tick markers and world lines are kept, and every line ends with a newline,
		// including the last, so the patterns below can match on "\n".
		String shown = seen.toString().lines().filter(l -> l.startsWith("after ") || l.startsWith("[world]"))
				.collect(java.util.stream.Collectors.joining("\n", "", "\n"));
		// the horn sounds 7 s: the box shows from tick 140 and goes when the module is revived 200 ticks later
		assertTrue(shown.matches("(?s).*after 139\n\\[world\\] 1 cuboid[^\n]*\nafter 140\n.*"), shown);
		// A bare "[world]" line in frame 340 means nothing is drawn once the module has been
		// revived.
		assertTrue(shown.contains("after 339\n[world]\nafter 340\n"), shown);
	}

	@Test
	void twoHundredTicksAfterTheAnswerTheModuleRisesAsATuffShellOnlyOnce() throws Exception {
		BoundingBox box;
		try (TestServer s = TestServer.start(dir, new SyveNiaWorldConfig())) {
			ServerLevel level = s.server.overworld();
			StructureStart start = chamber(level);
			box = start.getBoundingBox();
			// Trial chamber pieces come from jigsaw pools, so the room is a pool element piece
			// built from a single template.
			PoolElementStructurePiece room = (PoolElementStructurePiece) start.getPieces().get(1);
			StructureTemplate template = s.server.getStructureManager().getOrCreate(((SinglePoolElement) room.getElement()).getTemplateLocation());
			// Only the room's rotation is applied, which is enough to map template positions onto
			// world positions from the room's origin.
			StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(room.getRotation());
			// The first trial spawner, vault and jigsaw of the template give fixed points to check
			// after the revival.
			BlockPos spawner = template.filterBlocks(room.getPosition(), settings, Blocks.TRIAL_SPAWNER).getFirst().pos();
			BlockPos vault = template.filterBlocks(room.getPosition(), settings, Blocks.VAULT).getFirst().pos();
			BlockPos jigsaw = template.filterBlocks(room.getPosition(), settings, Blocks.JIGSAW).getFirst().pos();
			ServerPlayer p = s.join("p");
			// standing on a block beside the spawner, head in the room's roof
			blow(p, mapOf(start), spawner.east().above());
			// At 339 ticks no tuff may exist yet; the single tick after that must raise the whole
			// module at once.
			s.tick(339);
			assertEquals(0, count(level, box, Blocks.TUFF, Blocks.TUFF_BRICKS));
			s.tick(1);
			assertTrue(level.getBlockState(spawner).is(Blocks.TRIAL_SPAWNER));
			assertTrue(level.getBlockState(vault).is(Blocks.VAULT));
			// a connector is no wall: its gap stays air, unless lush vegetation hangs into it
			assertFalse(level.getBlockState(jigsaw).is(Blocks.TUFF) || level.getBlockState(jigsaw).is(Blocks.TUFF_BRICKS));
			assertTrue(level.getBlockState(spawner.east()).isAir());
			// The player, who stood with their head in the roof, is lifted to one block above the
			// room's top.
			assertEquals(room.getBoundingBox().maxY() + 1, p.getY());
			// The floor layer lies at the whole structure's lowest y but spans only the room's x
			// and z.
			BoundingBox floor = new BoundingBox(room.getBoundingBox().minX(), box.minY(), room.getBoundingBox().minZ(),
					room.getBoundingBox().maxX(), box.minY(), room.getBoundingBox().maxZ());
			// Width times depth of that layer, e.g. 20 × 15 = 300, is how many tuff or tuff-brick
			// blocks it must hold.
			int area = floor.getXSpan() * floor.getZSpan();
			assertEquals(area, count(level, floor, Blocks.TUFF, Blocks.TUFF_BRICKS));
			// Both kinds must be present, so the shell mixes tuff and tuff bricks rather than
			// using one block.
			assertTrue(count(level, floor, Blocks.TUFF) > 0 && count(level, floor, Blocks.TUFF_BRICKS) > 0);
			// the corridor before chamber_1 is not part of the module
			assertEquals(0, count(level, start.getPieces().get(0).getBoundingBox(), Blocks.TUFF, Blocks.TUFF_BRICKS));
			// Cave vines and spore blossoms must appear inside the start's box after the revival.
			assertTrue(count(level, box, Blocks.CAVE_VINES) > 0 && count(level, box, Blocks.SPORE_BLOSSOM) > 0);
			assertTrue(GhostAdvancementsTest.done(s, p, "trial_chamber_revival"));
		}
		// the stand-in keeps no blocks over a restart, the revived mark is kept: a second horn there does nothing
		try (TestServer s = TestServer.start(dir, null)) {
			ServerLevel level = s.server.overworld();
			StructureStart start = chamber(level);
			// The tuff count after the restart is the baseline, whatever the module left behind.
			int before = count(level, box, Blocks.TUFF, Blocks.TUFF_BRICKS);
			blow(s.join("p"), mapOf(start), inside(start));
			// 340 ticks cover the full delay, so a second revival would have happened by now.
			s.tick(340);
			assertEquals(before, count(level, box, Blocks.TUFF, Blocks.TUFF_BRICKS));
		}
	}

	@Test
	void theHornDoesNothingWithoutAMapForTheChamberOrOutsideIt() throws Exception {
		// Four horn blows are made in order, and only the last one meets every condition; each
		// waits 141 ticks, one past the tick at which an answer shows.
		try (TestServer s = TestServer.start(dir, new SyveNiaWorldConfig())) {
			StructureStart start = chamber(s.server.overworld());
			BoundingBox box = start.getBoundingBox();
			ServerPlayer p = s.join("p");
			// With an empty slot and no map, nothing may answer.
			blow(p, ItemStack.EMPTY, inside(start));
			s.tick(141);
			assertTrue(TrialChamberRevival.previews().isEmpty());
			// A map marking a point 40 blocks beyond the box's far corner lies outside the
			// chamber, so it must not count.
			blow(p, map(box.maxX() + 40, box.maxZ() + 40), inside(start));
			s.tick(141);
			assertTrue(TrialChamberRevival.previews().isEmpty());
			// The player stands 40 blocks east of the box's full width away from the room, and so
			// is outside the chamber.
			blow(p, mapOf(start), inside(start).offset(box.getXSpan() + 40, 0, 0));
			s.tick(141);
			assertTrue(TrialChamberRevival.previews().isEmpty());
			blow(p, mapOf(start), inside(start));
			s.tick(141);
			// With the right map and position, TrialChamberRevival.previews() must now hold an
			// entry.
			assertFalse(TrialChamberRevival.previews().isEmpty());
		}
	}
}
