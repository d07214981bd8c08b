/*
 * Tests trail ruin revival and sniffer scenting on a seed-1 world. The first test drives a client
 * with its singleplayer server. A falling mace smash on the ruin's footprint shows one preview
 * cuboid, and about 200 ticks later the ruin's blocks are rebuilt. A smash off the footprint, or
 * one made after landing, shows nothing. A plain server then opens the same folder, where the ruin
 * stays woken. The second test runs only a server and checks that a distant sniffer turns toward
 * the unwoken ruin, while one standing on it becomes happy.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrailRuinTest {
	@TempDir
	Path dir;

	private static StructureStart ruin(ServerLevel level) {
		Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
		// Takes the holder straight from the registry by its builtin key and searches a radius of
		// 200 around the origin.
		Holder<Structure> holder = registry.wrapAsHolder(registry.getValue(BuiltinStructures.TRAIL_RUINS));
		BlockPos at = level.getChunkSource().getGenerator().findNearestMapStructure(level, HolderSet.direct(holder), BlockPos.ZERO, 200, false).getFirst();
		return level.structureManager().getStructureAt(at, holder.value());
	}

	private static void stone(ServerLevel level, int x, int y, int z) {
		// Loads the chunk first, so generation cannot overwrite the stone.
		level.getChunk(x >> 4, z >> 4);
		level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
	}

	private static int count(ServerLevel level, BoundingBox box, Block kind) {
		int n = 0;
		// Both corners of the box are included in the count.
		for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
			n += level.getBlockState(pos).is(kind) ? 1 : 0;
		}
		return n;
	}

	private static void tickUntil(Runnable tick, int max, BooleanSupplier done) {
		// done is checked before each tick, so a condition that already holds runs no ticks; after
		// max ticks the test fails with the limit in the message.
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			tick.run();
		}
		assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
	}

	/** The player falls onto a stone at (x, y - 1, z), hitting the target with a mace on the way down or after landing. */
	private static void hit(ServerPlayer p, LivingEntity target, Runnable tick, int x, int y, int z, boolean falling) {
		stone((ServerLevel) p.level(), x, y - 1, z);
		p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MACE));
		// A falling hit starts 4 blocks above the stone and waits until the fall distance passes
		// 1.5; otherwise the player starts at stone level and waits to be on the ground, at most
		// 20 ticks either way.
		p.teleportTo(x + 0.5, y + (falling ? 4 : 0), z + 0.5);
		tickUntil(tick, 20, () -> falling ? p.fallDistance > 1.5 : p.onGround());
		p.attack(target);
	}

	/** What the client printed while drawing one frame. */
	private static String frame(Minecraft mc) {
		// System.out is swapped only for one renderFrame, and finally restores it even if
		// rendering throws.
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			mc.renderFrame();
		} finally {
			System.setOut(out);
		}
		return seen.toString();
	}

	@Test
	void aMaceSmashOnARuinsFootprintRevivesItAfterTheCountdownForGood() throws Exception {
		Minecraft mc = TestServer.client(dir, new SyveNiaWorldConfig(), 1L);
		MinecraftServer server = mc.getSingleplayerServer();
		ServerLevel level = server.overworld();
		ServerPlayer p = server.getPlayerList().getPlayers().getFirst();
		StructureStart start = ruin(level);
		BoundingBox box = start.getBoundingBox(), piece = start.getPieces().getFirst().getBoundingBox();
		// The hit spot is the first piece's minimum corner, 3 blocks above the whole box's top.
		int x = piece.minX(), y = box.maxY() + 3, z = piece.minZ();
		LivingEntity pig = EntityTypes.PIG.spawn(level, new BlockPos(x, y, z), EntitySpawnReason.SPAWNER);
		// a second player stands in the ruin's floor
		ServerPlayer buried = new ServerPlayer(server, level, "q");
		server.getPlayerList().placeNewPlayer(buried);
		// Stone under q keeps them standing on the piece's floor.
		stone(level, x, piece.minY() - 1, z);
		buried.teleportTo(x + 0.5, piece.minY(), z + 0.5);

		// The first smash falls 40 blocks west of the box, off the footprint, and the second lands
		// on it but hits after landing; neither may show a cuboid.
		hit(p, pig, mc::tick, box.minX() - 40, y, z, true);
		hit(p, pig, mc::tick, x, y, z, false);
		assertFalse(frame(mc).contains("cuboid"));
		hit(p, pig, mc::tick, x, y, z, true);
		// Only a falling smash on the footprint shows one cuboid in the next frame.
		assertTrue(frame(mc).contains("[world] 1 cuboid"));
		// After 190 more ticks the ruin is still unchanged; 10 ticks later it has been rebuilt.
		for (int i = 0; i < 190; i++) {
			mc.tick();
		}
		assertEquals(0, count(level, box, Blocks.MUD_BRICKS));
		for (int i = 0; i < 10; i++) {
			mc.tick();
		}
		assertTrue(frame(mc).contains("[world]\n"));
		assertTrue(count(level, box, Blocks.MUD_BRICKS) > 0);
		assertTrue(count(level, box, Blocks.SUSPICIOUS_GRAVEL) > 0);
		assertTrue(count(level, box, Blocks.COARSE_DIRT) > 0);
		// The rebuilt box holds no plain gravel or dirt.
		assertEquals(0, count(level, box, Blocks.GRAVEL) + count(level, box, Blocks.DIRT));
		// q ends above the piece's floor, not inside it.
		assertTrue(buried.getY() > piece.minY());
		assertTrue(p.getAdvancements().getOrStartProgress(server.getAdvancements().get(
				Identifier.fromNamespaceAndPath("ghost_sky", "trail_ruins_revival"))).isDone());
		// The client is stopped so a plain server can open the same world folder.
		mc.stop();

		try (TestServer s = TestServer.start(dir, null)) {
			ServerPlayer again = s.join("p");
			// The same falling smash on the reopened world gives no preview, because the revival
			// has lasted.
			hit(again, EntityTypes.PIG.spawn(s.server.overworld(), new BlockPos(x, y, z), EntitySpawnReason.SPAWNER), () -> s.tick(1), x, y, z, true);
			assertTrue(TrailRuinRevival.previews().isEmpty());
			// sniffers scent no woken ruin: this one has none other in range
			EntityTypes.SNIFFER.spawn(s.server.overworld(), new BlockPos(5, 65, 5), EntitySpawnReason.SPAWNER);
			s.tick(300);
			// After 300 ticks some player still lacks the scented advancement.
			assertTrue(GhostAdvancements.anyoneMissing(s.server, "trail_ruins_scented"));
		}
	}

	@Test
	void aScentingSnifferTurnsTowardTheNearestUnwokenRuinAndIsHappyOnOne() throws Exception {
		try (TestServer s = TestServer.start(dir, new SyveNiaWorldConfig())) {
			ServerLevel level = s.server.overworld();
			s.join("p");
			StructureStart start = ruin(level);
			BoundingBox piece = start.getPieces().getFirst().getBoundingBox();
			BlockPos center = start.getBoundingBox().getCenter();
			// A stone 5 blocks above the piece's top with a sniffer standing on it; the second
			// sniffer stands at 5, 65, 5, away from the ruin.
			stone(level, piece.minX(), piece.maxY() + 5, piece.minZ());
			Sniffer onRuin = EntityTypes.SNIFFER.spawn(level, new BlockPos(piece.minX(), piece.maxY() + 6, piece.minZ()), EntitySpawnReason.SPAWNER);
			Sniffer sniffer = EntityTypes.SNIFFER.spawn(level, new BlockPos(5, 65, 5), EntitySpawnReason.SPAWNER);
			tickUntil(() -> s.tick(1), 400, () -> !GhostAdvancements.anyoneMissing(s.server, "trail_ruins_scented"));
			// With the yaw in radians, (-sin, cos) is the facing direction on x and z. Its dot
			// product with the unit vector toward the centre is above 0.99, so the sniffer faces
			// the ruin within about 8 degrees.
			double yaw = Math.toRadians(sniffer.getYRot());
			double dx = center.getX() + 0.5 - sniffer.getX(), dz = center.getZ() + 0.5 - sniffer.getZ();
			assertTrue((-Math.sin(yaw) * dx + Math.cos(yaw) * dz) / Math.hypot(dx, dz) > 0.99);
			s.tick(20);
			// 20 ticks later its look target is exactly the ruin's centre.
			assertEquals(Optional.of(new BlockPosTracker(center)), sniffer.getBrain().getMemory(MemoryModuleType.LOOK_TARGET));
			// scenting lasts at most 80 ticks, the scent's own look would hold for 100
			tickUntil(() -> s.tick(1), 62, () -> !sniffer.getBrain().hasMemoryValue(MemoryModuleType.LOOK_TARGET));
			// Only the sniffer on the ruin becomes happy.
			assertTrue(onRuin.getBrain().hasMemoryValue(MemoryModuleType.SNIFFER_HAPPY));
			assertFalse(sniffer.getBrain().hasMemoryValue(MemoryModuleType.SNIFFER_HAPPY));
		}
	}
}
