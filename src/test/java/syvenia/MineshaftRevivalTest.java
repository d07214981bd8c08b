package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;


import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.entity.vehicle.minecart.MinecartChest;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * Mineshaft revival through the client start's path (seed 1): the map key on the integrated server, echo shards used
 * from a minecart, and the spawner that a restored piece places. The shaft found from spawn spans x -190..-165,
 * y 21..26, z 98..133; its corridor at x -184..-165, z 108..110 holds a spawner at (-174, 21, 109).
 */
class MineshaftRevivalTest {
	@TempDir
	Path dir;
	Minecraft mc;
	ServerPlayer p;

	/** As the client start does, with the game folder (config/) in the temporary folder. */
	private void start() throws Exception {
		mc = TestServer.client(dir, null, 1L);
		p = mc.getSingleplayerServer().getPlayerList().getPlayers().getFirst();
	}

	/** Boxes are turned off again for the tests after. */
	@AfterEach
	void stop() {
		if (SyveNia.SHOW_BOXES) {
			mc.setScreen(null);
			press(GLFW.GLFW_KEY_B);
		}
		mc.stop();
	}

	private void press(int key) {
		TestServer.press(mc, key);
	}

	/** Opens the map (the server hears of it in the same tick) and closes it again. */
	private String openMap() {
		press(GLFW.GLFW_KEY_M);
		press(GLFW.GLFW_KEY_ESCAPE);
		return overlay();
	}

	private String overlay() {
		return mc.gui.overlayMessage() == null ? null : mc.gui.overlayMessage().getString();
	}

	private boolean done(String path) {
		return p.getAdvancements().getOrStartProgress(mc.getSingleplayerServer().getAdvancements()
				.get(Identifier.fromNamespaceAndPath("ghost_sky", path))).isDone();
	}

	private void attune() {
		p.getInventory().add(new ItemStack(Items.RECOVERY_COMPASS));
		openMap();
	}

	/** Ten rails along x from x0 at (y, z), and the player in a minecart on them holding three echo shards. */
	private Minecart ride(int x0, int y, int z) {
		ServerLevel level = p.level();
		for (int x = x0; x < x0 + 10; x++) {
			level.getChunk(x >> 4, z >> 4);
			level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.RAIL.defaultBlockState());
		}
		Minecart cart = EntityTypes.MINECART.spawn(level, new BlockPos(x0, y, z), EntitySpawnReason.EVENT);
		p.startRiding(cart);
		p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ECHO_SHARD, 3));
		return cart;
	}

	private String useShard() {
		p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
		return overlay();
	}

	private String roll(Minecart cart) {
		cart.setDeltaMovement(new Vec3(0.2, 0, 0));
		mc.tick();
		return useShard();
	}

	@Test
	void openingTheMapWithACompassAttunesToTheNearestMineshaftAndKeepsItOverARestart() throws Exception {
		start();
		assertNull(openMap());
		assertTrue(MineshaftRevival.attuned().isEmpty());
		attune();
		assertEquals("Attuned to a mineshaft at -177, 116 (194 blocks away)", overlay());
		assertTrue(done("mineshaft_detected"));
		mc.stop();
		start();
		assertEquals(new BoundingBox(-190, 21, 98, -165, 26, 133), MineshaftRevival.attuned().getFirst().box());
		attune();
		assertEquals("Still attuned to the mineshaft at -177, 116 (194 blocks away)", overlay());
	}

	@Test
	void anEchoShardUsedFromAMovingMinecartRestoresTheNearestPiece() throws Exception {
		start();
		// 15.5 blocks west of the corridor at x -190..-188, z 105..124
		Minecart cart = ride(-205, 21, 120);
		assertEquals("Attune to a mineshaft first: open the map with a recovery compass", useShard());
		attune();
		assertEquals("The minecart must be moving on rails", useShard());
		assertEquals(0, blocks(-190, 20, 105, -188, 23, 124));
		String restored = roll(cart);
		// its frames, rails and the stone filled in under them, and its chest minecart
		assertEquals(105, blocks(-190, 20, 105, -188, 23, 124));
		assertEquals(1, p.level().getEntitiesOfClass(MinecartChest.class, new AABB(-190, 21, 105, -187, 24, 125), e -> true).size());
		assertEquals(restored.endsWith("shattered") ? 2 : 3, p.getMainHandItem().getCount(), restored);
		assertTrue(done("mineshaft_piece_restored"));
		assertEquals("No mineshaft piece left within 16 blocks", roll(ride(8, 66, 30)));
	}

	@Test
	void aRestoredSpawnerSpawnsCaveSpiders() throws Exception {
		start();
		attune();
		Minecart cart = ride(-160, 21, 109);
		roll(cart);
		// the cart stops within the spawner's 16 blocks
		cart.setDeltaMovement(Vec3.ZERO);
		assertTrue(p.level().getBlockState(new BlockPos(-174, 21, 109)).is(Blocks.SPAWNER));
		for (int i = 0; i < 40 && !done("cave_spider_found"); i++) {
			mc.tick();
		}
		assertTrue(done("cave_spider_found"));
		assertTrue(p.level().getEntitiesOfClass(CaveSpider.class, new AABB(-180, 18, 104, -168, 25, 114), e -> true).size() > 0);
	}

	@Test
	void attunedMineshaftsAreBoxedInTheWorldAndMarkedOnTheMap() throws Exception {
		start();
		press(GLFW.GLFW_KEY_M);
		assertFalse(marked());
		press(GLFW.GLFW_KEY_ESCAPE);
		attune();
		press(GLFW.GLFW_KEY_B);
		String frame = frame();
		assertTrue(frame.contains("[world] text \"Mineshaft\""), frame);
		press(GLFW.GLFW_KEY_M);
		assertTrue(marked());
	}

	/** Whether the open map draws a square in the mineshaft colour. */
	private boolean marked() {
		GuiGraphicsExtractor map = new GuiGraphicsExtractor(427, 240);
		mc.screen.extractRenderState(map, -1, -1, 1);
		return map.drawn.stream().anyMatch(d -> d.kind().equals("fill") && d.color() == StructureGroup.MINESHAFT.color());
	}

	private int blocks(int x0, int y0, int z0, int x1, int y1, int z1) {
		int n = 0;
		for (BlockPos pos : BlockPos.betweenClosed(x0, y0, z0, x1, y1, z1)) {
			n += p.level().getBlockState(pos).isAir() ? 0 : 1;
		}
		return n;
	}

	/** What one frame prints. */
	private String frame() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			mc.renderFrame();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
