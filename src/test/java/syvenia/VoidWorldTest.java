/*
 * Starts worlds of the void preset on seed 1 and checks the spawn island, its configured tree and
 * bonus chest, and a pad under a portal built in the Nether. It also checks an End with no
 * islands, and how structures behave in the void. In the void they keep the height they would have
 * over terrain but place no blocks, except the stronghold's portal frames. The helpers build a
 * world config, read single blocks, count one block kind in a box after generating the chunks it
 * touches, and look up vanilla structures. Most tests go through TestServer; the End test starts
 * the server through Main.start and stops it in a finally block.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** The void world of the ghost_sky preset, started through the server start (seed 1). */
class VoidWorldTest {
	/**
	 * The tree is passed by name, such as "BIRCH" or "NONE", and the given items are appended to
	 * the config's chest_items in order.
	 */
	private static SyveNiaWorldConfig config(String tree, SyveNiaWorldConfig.ChestItem... items) {
		SyveNiaWorldConfig config = new SyveNiaWorldConfig();
		config.spawn_tree = tree;
		config.chest_items.addAll(List.of(items));
		return config;
	}

	private static Block block(ServerLevel level, int x, int y, int z) {
		return level.getBlockState(new BlockPos(x, y, z)).getBlock();
	}

	/** Generates every chunk the box touches, then counts the blocks of that kind inside it. */
	private static int count(ServerLevel level, BoundingBox box, Block kind) {
		// A shift by 4 turns block coordinates into chunk coordinates, e.g. x 1280..1407 gives
		// chunks 80..87; loading them first means the count sees generated blocks.
		for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
			for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
				level.getChunk(x, z);
			}
		}
		int n = 0;
		for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
			n += level.getBlockState(pos).is(kind) ? 1 : 0;
		}
		return n;
	}

	private static Holder<Structure> structure(ServerLevel level, String name) {
		// The structure is looked up by its vanilla name; orElseThrow fails at once if that name
		// is not registered.
		return level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
				.get(ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name))).orElseThrow();
	}

	@Test
	void voidOverworldGetsTheIslandWithTheConfiguredTreeOrNone(@TempDir Path dir) throws Exception {
		// Each world gets its own subdirectory, so the second start does not reopen the first
		// world.
		try (TestServer s = TestServer.start(dir.resolve("birch"), config("BIRCH"))) {
			ServerLevel o = s.server.overworld();
			// At x 5 the island is grass at y 64 over dirt down to y 62, with air at y 61; x 4 is
			// already air, so the island's edge runs at x 5.
			assertSame(Blocks.GRASS_BLOCK, block(o, 5, 64, 8));
			assertSame(Blocks.DIRT, block(o, 5, 62, 8));
			assertSame(Blocks.AIR, block(o, 5, 61, 8));
			assertSame(Blocks.AIR, block(o, 4, 64, 8));
			// The birch trunk stands one block above the grass at the island centre, at (8, 65,
			// 8).
			assertSame(Blocks.BIRCH_LOG, block(o, 8, 65, 8));
			// no terrain elsewhere, though the stand-in's noise would put stone here
			o.getChunk(6, 6);
			assertSame(Blocks.AIR, block(o, 100, 20, 100));
		}
		try (TestServer s = TestServer.start(dir.resolve("none"), config("NONE"))) {
			ServerLevel o = s.server.overworld();
			assertSame(Blocks.GRASS_BLOCK, block(o, 8, 64, 8));
			// With "NONE" the centre keeps its grass but nothing grows on it.
			assertSame(Blocks.AIR, block(o, 8, 65, 8));
		}
	}

	@Test
	void spawnIsOnTheIslandAndTheChestHoldsTheConfiguredItemsOrIsMissing(@TempDir Path dir) throws Exception {
		try (TestServer s = TestServer.start(dir.resolve("items"), config("OAK", new SyveNiaWorldConfig.ChestItem("minecraft:ice", 70),
				new SyveNiaWorldConfig.ChestItem("minecraft:no_such_item", 1), new SyveNiaWorldConfig.ChestItem("minecraft:lava_bucket", 1)))) {
			// A joining player appears on the island at (8, 65, 8), two blocks west of the chest.
			assertEquals(new BlockPos(8, 65, 8), s.join("alex").blockPosition());
			RandomizableContainerBlockEntity chest = (RandomizableContainerBlockEntity) s.server.overworld().getBlockEntity(new BlockPos(10, 65, 8));
			// 70 ice overflow one 64-stack, so slot 0 holds 64 and slot 1 holds the remaining 6.
			assertEquals(64, chest.getItem(0).getCount());
			assertEquals(6, chest.getItem(1).getCount());
			assertTrue(chest.getItem(1).is(Items.ICE));
			// The unknown "minecraft:no_such_item" takes no slot, so the lava bucket follows
			// directly in slot 2 and slot 3 stays empty.
			assertTrue(chest.getItem(2).is(Items.LAVA_BUCKET));
			assertTrue(chest.getItem(3).isEmpty());
		}
		try (TestServer s = TestServer.start(dir.resolve("empty"), config("OAK"))) {
			// With no configured items, no chest is placed at all.
			assertSame(Blocks.AIR, block(s.server.overworld(), 10, 65, 8));
		}
	}

	@Test
	void aPortalBuiltInTheVoidNetherGetsAPad(@TempDir Path dir) throws Exception {
		try (TestServer s = TestServer.start(dir, null)) {
			ServerLevel o = s.server.overworld();
			ServerPlayer player = s.join("alex");
			// Obsidian goes only on the border of w -1..2 and h -1..3, giving a 4 by 5 frame
			// around a 2 by 3 opening at x 0..1, y 80..82, z 0.
			for (int w = -1; w <= 2; w++) {
				for (int h = -1; h <= 3; h++) {
					if (w == -1 || w == 2 || h == -1 || h == 3) {
						o.setBlockAndUpdate(new BlockPos(w, 80 + h, 0), Blocks.OBSIDIAN.defaultBlockState());
					}
				}
			}
			// Fire in the bottom of the opening lights the frame, and the player is then put
			// inside it.
			o.setBlockAndUpdate(new BlockPos(0, 80, 0), Blocks.FIRE.defaultBlockState());
			player.teleportTo(0.5, 80, 0.5);
			s.tick(1);
			ServerLevel nether = s.server.getLevel(Level.NETHER);
			assertSame(nether, player.level());
			BlockPos exit = player.blockPosition();
			assertSame(Blocks.NETHER_PORTAL, block(nether, exit.getX(), exit.getY(), exit.getZ()));
			// Solid blocks two blocks ahead and two below the exit show a pad under the portal,
			// while air three blocks east shows where the pad ends.
			assertFalse(nether.getBlockState(exit.offset(0, -1, 2)).isAir());
			assertFalse(nether.getBlockState(exit.offset(0, -2, 0)).isAir());
			assertTrue(nether.getBlockState(exit.offset(3, -1, 0)).isAir());
		}
	}

	@Test
	void voidEndHasNoIslandsNorBonusChestAndItsExitPortalSitsAtTheBaseHeight(@TempDir Path dir) throws Exception {
		MinecraftServer server = Main.start(dir.resolve("world"), 1, true);
		try {
			// An overworld without any block entities has no bonus chest.
			assertTrue(server.overworld().blockEntities().isEmpty());
			ServerLevel end = server.getLevel(Level.END);
			// One server tick, with the time check always true, is needed before the End is
			// queried.
			server.tickServer(() -> true);
			// The base height at (0, 0) is where the exit portal's bedrock must sit, one block
			// below it.
			int base = end.getChunkSource().getGenerator().getBaseHeight(0, 0, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, end,
					end.getChunkSource().randomState());
			assertSame(Blocks.BEDROCK, block(end, 3, base - 1, 0));
			// small end islands from x 1280 on
			assertEquals(0, count(end, new BoundingBox(1280, 50, 0, 1407, 75, 127), Blocks.END_STONE));
		} finally {
			server.stopServer();
		}
	}

	@Test
	void inTheVoidAGhostStructureIsMovedToItsHeightButNotPlaced(@TempDir Path dir) throws Exception {
		try (TestServer s = TestServer.start(dir, null)) {
			ServerLevel o = s.server.overworld();
			ChunkGenerator generator = o.getChunkSource().getGenerator();
			Holder<Structure> shipwreck = structure(o, "shipwreck");
			// The nearest shipwreck within radius 20 of the origin gives the start whose first
			// piece is checked.
			BlockPos found = generator.findNearestMapStructure(o, HolderSet.direct(shipwreck), BlockPos.ZERO, 20, false).getFirst();
			BoundingBox box = o.structureManager().getStructureAt(found, shipwreck.value()).getPieces().get(0).getBoundingBox();
			// a wreck rests on the average ocean floor of nine samples
			int sum = 0;
			// Sampling the min, middle and max of both x and z gives nine ocean-floor heights.
			for (int x : new int[] {box.minX(), (box.minX() + box.maxX()) / 2, box.maxX()}) {
				for (int z : new int[] {box.minZ(), (box.minZ() + box.maxZ()) / 2, box.maxZ()}) {
					sum += generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, o, o.getChunkSource().randomState());
				}
			}
			// Integer division truncates, e.g. a sum of 560 gives 62, which must be the wreck's
			// lowest y.
			assertEquals(sum / 9, box.minY());
			assertEquals(0, count(o, box, Blocks.OAK_PLANKS));
		}
	}

	@Test
	void inTheVoidAStrongholdKeepsOnlyItsPortalFrames(@TempDir Path dir) throws Exception {
		try (TestServer s = TestServer.start(dir, null)) {
			ServerLevel o = s.server.overworld();
			// The ender-eye target tag finds the stronghold, whose start is then read as a
			// stronghold.
			BlockPos found = o.findNearestMapStructure(StructureTags.EYE_OF_ENDER_LOCATED, BlockPos.ZERO, 100, false);
			StructureStart start = o.structureManager().getStructureAt(found, structure(o, "stronghold").value());
			// On this seed the stronghold has 13 pieces, and each piece is checked on its own.
			assertEquals(13, start.getPieces().size());
			for (StructurePiece piece : start.getPieces()) {
				boolean portalRoom = piece.getType() == StructurePieceType.STRONGHOLD_PORTAL_ROOM;
				// Only the portal room holds end portal frames, exactly 12, and no piece has stone
				// bricks, spawners or chests.
				assertEquals(portalRoom ? 12 : 0, count(o, piece.getBoundingBox(), Blocks.END_PORTAL_FRAME));
				assertEquals(0, count(o, piece.getBoundingBox(), Blocks.STONE_BRICKS));
				assertEquals(0, count(o, piece.getBoundingBox(), Blocks.SPAWNER) + count(o, piece.getBoundingBox(), Blocks.CHEST));
			}
		}
	}

	@Test
	void aPiecePlacedInTheVoidReadsTheGeneratorsBaseHeight(@TempDir Path dir) throws Exception {
		try (TestServer s = TestServer.start(dir, null)) {
			ServerLevel o = s.server.overworld();
			ChunkGenerator generator = o.getChunkSource().getGenerator();
			// a hut of a structure no registry names, placed as chunk (2, 2) is decorated
			ScatteredFeaturePiece hut = new ScatteredFeaturePiece(StructurePieceType.SWAMPLAND_HUT, 32, 0, 32, 7, 7, 9,
					Blocks.OAK_PLANKS.defaultBlockState(), Blocks.AIR.defaultBlockState());
			// The start carries a structure built with null settings and a generator that adds
			// nothing, so only the given hut is placed.
			StructureStart start = new StructureStart(new Structure(null, (context, pieces) -> {}), new ChunkPos(2, 2), List.of(hut));
			// Placement runs in a region over chunk (2, 2) at carver status, clipped to that
			// chunk's x and z 32..47 and every y above the minimum.
			start.placeInChunk(new WorldGenRegion(o, o.getChunk(2, 2, ChunkStatus.CARVERS)), o.structureManager(), generator, o.getRandom(),
					new BoundingBox(32, o.getMinY() + 1, 32, 47, o.getMaxY(), 47), new ChunkPos(2, 2));
			// The base height is sampled at (35, 36), which should be the hut's footprint sample
			// point.
			int base = generator.getBaseHeight(35, 36, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, o, o.getChunkSource().randomState());
			assertEquals(base, hut.getBoundingBox().minY());
			// The hut's corner floor block lands at that base height, which shows the piece was
			// moved before being placed.
			assertSame(Blocks.OAK_PLANKS, block(o, 32, base, 32));
		}
	}
}
