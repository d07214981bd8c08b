/*
 * Checks world jobs that each start from an ordinary game event: ringing a bell, a geyser
 * launching items, bone meal, an item passing through an End gateway, lightning on a rod, using an
 * empty map and placing a chest. Every test gets a new server in a temporary folder, started with
 * a default SyveNiaWorldConfig, plus one joined player. It builds blocks at a spot found by biome
 * search or at fixed coordinates, fires the event through the player's game mode or by spawning
 * entities, and ticks the server. It then asserts on block states, item stacks and ghost_sky
 * advancements. The helpers share the level and player fields that start sets.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SpeleothemBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 13: each job run from the stand-in game's own event in a started ghost_sky world. */
class BlockGrowthJobsTest {
	/**
	 * JUnit makes a new temporary folder for each test, and the server keeps its world there.
	 */
	@TempDir
	Path dir;
	/**
	 * Set by start before each test and closed by stop after it; the tests tick the server and
	 * join players through it.
	 */
	TestServer ts;
	/**
	 * The overworld of that server, which the helpers read and change; only the gateway test
	 * switches to the End.
	 */
	ServerLevel level;
	/**
	 * The player who uses items in useOn; one test replaces it with newly joined players so each
	 * check sees only one player's progress.
	 */
	ServerPlayer player;

	@BeforeEach
	void start() throws Exception {
		// Uses a config with its default fields, so the tests run on whatever routes those
		// defaults pick.
		ts = TestServer.start(dir, new SyveNiaWorldConfig());
		level = ts.server.overworld();
		player = ts.join("p");
	}

	@AfterEach
	void stop() {
		// JUnit runs this even after a failed test, so a failure still shuts its server down.
		ts.close();
	}

	/**
	 * Looks up the ghost_sky advancement by path and reads the player's progress;
	 * getOrStartProgress yields empty progress for an unearned advancement, so the result is false
	 * rather than an error.
	 */
	static boolean has(ServerPlayer player, String path) {
		return player.getAdvancements().getOrStartProgress(player.level().getServer().getAdvancements()
				.get(Identifier.fromNamespaceAndPath("ghost_sky", path))).isDone();
	}

	/** A position at height y in the biome, searched outwards from the origin. */
	BlockPos find(ResourceKey<Biome> biome, int y) {
		// Walks square rings of radius r in chunk steps of 16 and tests the four edges at each x
		// from -r to r. At r = 0 it tests (0, y, 0) four times; at r = 16 it tests x = -16, 0 and
		// 16 on each edge. r has no bound, so the loop ends only when the biome is found.
		for (int r = 0; ; r += 16) {
			for (int x = -r; x <= r; x += 16) {
				for (BlockPos pos : new BlockPos[]{new BlockPos(x, y, -r), new BlockPos(x, y, r), new BlockPos(-r, y, x), new BlockPos(r, y, x)}) {
					if (level.getBiome(pos).is(biome)) return pos;
				}
			}
		}
	}

	/**
	 * Puts the stack in the main hand and clicks the top face at the block's centre. The caller
	 * keeps the same stack object, so the bone meal test can read its count after the call.
	 */
	InteractionResult useOn(ServerPlayer user, ItemStack stack, BlockPos pos) {
		user.setItemInHand(InteractionHand.MAIN_HAND, stack);
		return user.gameMode.useItemOn(user, level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
	}

	void set(BlockPos pos, Block block) {
		// UPDATE_ALL notifies neighbours and clients, so placed blocks react as they would in
		// play, for example water flowing.
		level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
	}

	void fill(BlockPos from, BlockPos to, Block block) {
		// betweenClosed reuses one mutable position while it iterates, so each position is copied
		// with immutable before it is handed on.
		for (BlockPos pos : BlockPos.betweenClosed(from, to)) set(pos.immutable(), block);
	}

	boolean any(BlockPos from, BlockPos to, Block block) {
		// Both corners are inclusive; the method returns true at the first matching block.
		for (BlockPos pos : BlockPos.betweenClosed(from, to)) if (level.getBlockState(pos).is(block)) return true;
		return false;
	}

	boolean tickUntil(int max, BooleanSupplier done) {
		// Checks before every single tick and stops as soon as done holds; the last check tells
		// whether the condition was met within max ticks.
		for (int i = 0; i < max && !done.getAsBoolean(); i++) ts.tick(1);
		return done.getAsBoolean();
	}

	@Test
	void bellOverGeodeStoneMakesBuddingAmethystThatGrowsAClusterAndABrokenSetupIsForgotten() throws Exception {
		// A very high random tick speed lets random-tick growth finish within a few thousand
		// ticks.
		ts.server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 4096, ts.server);
		BlockPos stone = null;
		// Steps x by 8 along z = 0 and y from -56 up to 26 by 4 until GeodeBoxes.geodeAt returns
		// something. x has no bound.
		for (int x = 0; stone == null; x += 8) {
			for (int y = -56; y < 30 && stone == null; y += 4) {
				if (GeodeBoxes.geodeAt(level, new BlockPos(x, y, 0)) != null) stone = new BlockPos(x, y, 0);
			}
		}
		set(stone, Blocks.STONE);
		set(stone.above(), Blocks.WATER);
		set(stone.above(2), Blocks.BELL);
		// A pointed dripstone with its tip down, under the stone, completes the setup with water
		// and a bell above.
		level.setBlock(stone.below(), Blocks.POINTED_DRIPSTONE.defaultBlockState().setValue(SpeleothemBlock.TIP_DIRECTION, Direction.DOWN), Block.UPDATE_ALL);

		// Ringing with an empty hand starts the job. The water is then removed for 100 ticks and
		// put back, and after 600 more ticks the stone must still be stone, so a setup that broke
		// was dropped and not resumed.
		assertEquals(InteractionResult.SUCCESS, useOn(player, ItemStack.EMPTY, stone.above(2)));
		set(stone.above(), Blocks.AIR);
		ts.tick(100);
		set(stone.above(), Blocks.WATER);
		ts.tick(600);
		assertTrue(level.getBlockState(stone).is(Blocks.STONE), "the setup broke, so its resonance was dropped");

		// Rings again with the setup intact; budding amethyst must appear within 3000 ticks and a
		// cluster in the 3x3x3 box around it within 5000.
		useOn(player, ItemStack.EMPTY, stone.above(2));
		// An effectively final copy so the lambdas below can capture it.
		BlockPos budding = stone;
		assertTrue(tickUntil(3000, () -> level.getBlockState(budding).is(Blocks.BUDDING_AMETHYST)));
		assertTrue(tickUntil(5000, () -> any(budding.offset(-1, -1, -1), budding.offset(1, 1, 1), Blocks.AMETHYST_CLUSTER)));
		assertTrue(has(player, "bell_resonance"));
		assertTrue(has(player, "amethyst_cluster_grown"));
	}

	@Test
	void geyserInSulfurCavesTurnsLaunchedStoneIntoCinnabarButNotElsewhere() {
		// Index 0 belongs to the sulfur caves geyser and index 1 to the lush caves control.
		ItemEntity[] items = new ItemEntity[2];
		BlockPos[] geysers = {find(Biomes.SULFUR_CAVES, -30), find(Biomes.LUSH_CAVES, -30)};
		for (int i = 0; i < 2; i++) {
			set(geysers[i], Blocks.GEYSER);
			// Five stone items are dropped at the centre, one block above each geyser.
			items[i] = new ItemEntity(level, geysers[i].getX() + 0.5, geysers[i].getY() + 1, geysers[i].getZ() + 0.5, new ItemStack(Items.STONE, 5));
			level.addFreshEntity(items[i]);
		}
		// After three ticks only the sulfur caves item must be moving up and turned into cinnabar,
		// with its count of five kept; the lush caves item must still be stone.
		ts.tick(3);
		assertTrue(items[0].getDeltaMovement().y > 0, "launched");
		assertTrue(items[0].getItem().is(Items.CINNABAR));
		assertEquals(5, items[0].getItem().getCount());
		assertTrue(items[1].getItem().is(Items.STONE));
	}

	@Test
	void hugeMushroomSpreadsMyceliumOnlyInMushroomFields() {
		BlockPos fields = find(Biomes.MUSHROOM_FIELDS, 100), plains = find(Biomes.PLAINS, 100);
		for (BlockPos at : new BlockPos[]{fields, plains}) {
			// A 5x5 dirt floor under each mushroom; the one ready-made mycelium column tests that
			// dirt under an existing top is left alone.
			fill(at.offset(-2, -1, -2), at.offset(2, -1, 2), Blocks.DIRT);
			// a column already topped with mycelium keeps the dirt under it
			set(at.offset(1, -1, 0), Blocks.MYCELIUM);
			set(at.offset(1, -2, 0), Blocks.DIRT);
			set(at, Blocks.BROWN_MUSHROOM);
			ItemStack meal = new ItemStack(Items.BONE_MEAL, 64);
			// Vanilla bone meal growth of a mushroom is random, so meal is used up to 60 times
			// until the mushroom block is replaced.
			for (int i = 0; i < 60 && level.getBlockState(at).is(Blocks.BROWN_MUSHROOM); i++) useOn(player, meal, at);
			assertTrue(level.getBlockState(at).is(Blocks.MUSHROOM_STEM));
		}
		// In the mushroom fields the edge dirt and the dirt under the stem turn to mycelium; the
		// corner (2, -1, 2) and the dirt under the existing mycelium stay dirt; in the plains the
		// same edge stays dirt.
		assertTrue(level.getBlockState(fields.offset(2, -1, 1)).is(Blocks.MYCELIUM));
		assertTrue(level.getBlockState(fields.below()).is(Blocks.MYCELIUM));
		assertTrue(level.getBlockState(fields.offset(2, -1, 2)).is(Blocks.DIRT), "corners are left");
		assertTrue(level.getBlockState(fields.offset(1, -2, 0)).is(Blocks.DIRT));
		assertTrue(level.getBlockState(plains.offset(2, -1, 1)).is(Blocks.DIRT));
	}

	@Test
	void firstUseOfAGatewayGrowsAChorusTreeBesideItsExitUnlessSomethingIsInTheWay() {
		// Gateways at distance 100 along x and along z in the End.
		ServerLevel end = ts.server.getLevel(Level.END);
		BlockPos[] gateways = {new BlockPos(100, 75, 0), new BlockPos(0, 75, 100)};
		for (BlockPos gateway : gateways) {
			// Scales the gateway position by 1024/100, so (100, 75, 0) maps to (1024, 70, 0); a
			// 13x13 end stone floor at y 70 there gives the exit ground.
			BlockPos far = new BlockPos(gateway.getX() * 1024 / 100, 70, gateway.getZ() * 1024 / 100);
			for (BlockPos pos : BlockPos.betweenClosed(far.offset(-6, 0, -6), far.offset(6, 0, 6))) {
				end.setBlock(pos.immutable(), Blocks.END_STONE.defaultBlockState(), Block.UPDATE_ALL);
			}
			end.setBlock(gateway, Blocks.END_GATEWAY.defaultBlockState(), Block.UPDATE_ALL);
			// An item dropped into the gateway travels through it on the next ticks, which counts
			// as the gateway's first use.
			end.addFreshEntity(new ItemEntity(end, gateway.getX() + 0.5, gateway.getY() + 0.2, gateway.getZ() + 0.5, new ItemStack(Items.STONE)));
		}
		// in the way of the second tree: a block right where it would stand, over one level with the exit's floor
		end.setBlock(new BlockPos(4, 79, 1024), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
		// Two obsidian blocks stand at the spot beside the second exit where its tree would grow.
		end.setBlock(new BlockPos(4, 80, 1024), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
		ts.tick(2);
		// After two ticks the first exit has a gateway at y 80 and a chorus plant four blocks east
		// at y 71, one above the floor. At the second exit the checks expect end stone at y 79 and
		// the obsidian at y 80 still in place.
		assertTrue(end.getBlockState(new BlockPos(1024, 80, 0)).is(Blocks.END_GATEWAY));
		assertTrue(end.getBlockState(new BlockPos(1028, 71, 0)).is(Blocks.CHORUS_PLANT));
		assertTrue(end.getBlockState(new BlockPos(0, 80, 1024)).is(Blocks.END_GATEWAY));
		assertTrue(end.getBlockState(new BlockPos(4, 79, 1024)).is(Blocks.END_STONE));
		assertTrue(end.getBlockState(new BlockPos(4, 80, 1024)).is(Blocks.OBSIDIAN));
	}

	@Test
	void jungleSaplingGrowsCocoaOnlyWhereJungleTreesGenerate() throws Exception {
		// The plains control runs first; one bone meal must turn each sapling into a log, and only
		// the jungle tree gets cocoa on its east side.
		BlockPos jungle = find(Biomes.JUNGLE, 100), plains = find(Biomes.PLAINS, 100);
		for (BlockPos at : new BlockPos[]{plains, jungle}) {
			set(at.below(), Blocks.DIRT);
			set(at, Blocks.JUNGLE_SAPLING);
			useOn(player, new ItemStack(Items.BONE_MEAL), at);
			assertTrue(level.getBlockState(at).is(Blocks.JUNGLE_LOG));
		}
		assertTrue(level.getBlockState(plains.east()).isAir());
		assertTrue(level.getBlockState(jungle.east()).is(Blocks.COCOA));
		assertTrue(has(player, "cocoa_from_jungle"));
	}

	@Test
	void paleOakSaplingsInThePaleGardenSometimesGrowACreakingHeart() throws Exception {
		// Fifteen tries in the plains must give no heart and no advancement, while up to sixty in
		// the pale garden must give at least one.
		assertFalse(heartGrows(find(Biomes.PLAINS, 100), 15));
		assertFalse(has(player, "creaking_heart_from_sapling"));
		assertTrue(heartGrows(find(Biomes.PALE_GARDEN, 100), 60));
		assertTrue(has(player, "creaking_heart_from_sapling"));
	}

	/** Grows 2x2 pale oaks at the spot up to the given number of times, clearing each tree; whether one had a heart. */
	boolean heartGrows(BlockPos at, int tries) {
		for (int i = 0; i < tries; i++) {
			// Clears a 9x13x9 box each try so the previous tree cannot block the next one.
			fill(at.offset(-4, 0, -4), at.offset(4, 12, 4), Blocks.AIR);
			fill(at.offset(0, -1, 0), at.offset(1, -1, 1), Blocks.DIRT);
			// A 2x2 of saplings with at as the corner of lowest x and z, on a 2x2 dirt floor.
			fill(at, at.offset(1, 0, 1), Blocks.PALE_OAK_SAPLING);
			useOn(player, new ItemStack(Items.BONE_MEAL), at);
			// One bone meal must grow the tree; the corner holds a log or a heart.
			assertTrue(level.getBlockState(at).is(Blocks.PALE_OAK_LOG) || level.getBlockState(at).is(Blocks.CREAKING_HEART));
			// The heart is looked for in the column up to 12 blocks above the corner.
			if (any(at, at.offset(0, 12, 0), Blocks.CREAKING_HEART)) return true;
		}
		return false;
	}

	@Test
	void boneMealGrowsBerriesOnPodzolAndRevivesACoralReefOnAWetSponge() {
		BlockPos taiga = find(Biomes.TAIGA, 100), plains = find(Biomes.PLAINS, 100);
		ItemStack meal = new ItemStack(Items.BONE_MEAL, 10);
		set(taiga, Blocks.PODZOL);
		set(plains, Blocks.PODZOL);
		// Bone meal on podzol succeeds in the taiga and passes in the plains. Only the success
		// uses meal, so 10 becomes 9.
		assertEquals(InteractionResult.SUCCESS, useOn(player, meal, taiga));
		assertEquals(InteractionResult.PASS, useOn(player, meal, plains));
		assertTrue(level.getBlockState(taiga.above()).is(Blocks.SWEET_BERRY_BUSH));
		assertTrue(level.getBlockState(plains.above()).isAir());
		assertEquals(9, meal.getCount());

		// A warm ocean spot and a cold ocean control, both at y 50.
		BlockPos sponge = find(Biomes.WARM_OCEAN, 50), cold = find(Biomes.COLD_OCEAN, 50);
		for (BlockPos at : new BlockPos[]{sponge, cold}) {
			// A 7x7 stone floor and a 7x4x7 body of water put each sponge under water.
			fill(at.offset(-3, -1, -3), at.offset(3, -1, 3), Blocks.STONE);
			fill(at.offset(-3, 0, -3), at.offset(3, 3, 3), Blocks.WATER);
			set(at, Blocks.WET_SPONGE);
		}
		// The cold ocean passes and uses nothing. The warm ocean succeeds, turns the sponge into a
		// coral block and uses one meal, so 9 becomes 8. A sponge item must be dropped within two
		// blocks.
		assertEquals(InteractionResult.PASS, useOn(player, meal, cold), "no coral in a cold ocean");
		assertEquals(InteractionResult.SUCCESS, useOn(player, meal, sponge));
		assertTrue(level.getBlockState(sponge).is(BlockTags.CORAL_BLOCKS));
		assertTrue(level.getBlockState(cold).is(Blocks.WET_SPONGE));
		assertEquals(8, meal.getCount());
		assertFalse(level.getEntitiesOfClass(ItemEntity.class, new AABB(sponge).inflate(2), e -> e.getItem().is(Items.SPONGE)).isEmpty());
	}

	@Test
	void coarseDirtTilledOrFlattenedAndMossUnderAzaleaOrMegaSpruceMakeRenewableDirt() throws Exception {
		BlockPos base = new BlockPos(200, 100, 200);
		set(base, Blocks.DIRT);
		// Flattening plain dirt makes a path but must not grant renewable_dirt.
		useOn(player, new ItemStack(Items.IRON_SHOVEL), base);
		assertTrue(level.getBlockState(base).is(Blocks.DIRT_PATH));
		assertFalse(has(player, "renewable_dirt"), "a path from plain dirt renews nothing");

		// Four ways: hoeing coarse dirt, flattening coarse dirt, bone meal on azalea over moss,
		// and bone meal on a 2x2 of spruce saplings over moss. Each way runs with a newly joined
		// player so each grant proves that way alone.
		Runnable[] ways = {
			() -> useOn(player, new ItemStack(Items.IRON_HOE), base.below(3)),
			() -> useOn(player, new ItemStack(Items.IRON_SHOVEL), base.east(4)),
			() -> useOn(player, new ItemStack(Items.BONE_MEAL), base.east(8).above()),
			() -> useOn(player, new ItemStack(Items.BONE_MEAL), base.east(16).above())};
		set(base.below(3), Blocks.COARSE_DIRT);
		set(base.east(4), Blocks.COARSE_DIRT);
		set(base.east(8), Blocks.MOSS_BLOCK);
		set(base.east(8).above(), Blocks.AZALEA);
		// A 5x5 moss floor under the 2x2 spruce saplings at east 16 to 17 and south 0 to 1; the
		// checks expect podzol at its west edge afterwards.
		fill(base.offset(14, 0, -2), base.offset(18, 0, 2), Blocks.MOSS_BLOCK);
		fill(base.east(16).above(), base.east(17).south().above(), Blocks.SPRUCE_SAPLING);
		for (int i = 0; i < ways.length; i++) {
			player = ts.join("way" + i);
			ways[i].run();
			assertTrue(has(player, "renewable_dirt"), "way " + i);
		}
		assertTrue(level.getBlockState(base.below(3)).is(Blocks.DIRT));
		assertTrue(level.getBlockState(base.east(4)).is(Blocks.DIRT_PATH));
		assertTrue(level.getBlockState(base.east(8)).is(Blocks.ROOTED_DIRT));
		assertTrue(level.getBlockState(base.east(14)).is(Blocks.PODZOL));
	}

	@Test
	void tenStrikesOnARodOverAWeatheredCopperPyramidMeltTheCapstone() {
		BlockPos rod = new BlockPos(300, 100, 300), fresh = rod.east(20);
		pyramid(rod, Blocks.OXIDIZED_COPPER);
		pyramid(fresh, Blocks.COPPER_BLOCK);
		// Each round checks the capstone before striking both rods, so the stone must survive nine
		// strikes and turn to lava only after the tenth.
		for (int strike = 1; strike <= 10; strike++) {
			assertTrue(level.getBlockState(rod.below()).is(Blocks.STONE), "strike " + strike);
			for (BlockPos at : new BlockPos[]{rod, fresh}) {
				LightningBolt bolt = new LightningBolt(EntityTypes.LIGHTNING_BOLT, level);
				// The bolt is placed one block above the rod's base, at the centre of its column.
				bolt.setPos(at.getX() + 0.5, at.getY() + 1, at.getZ() + 0.5);
				level.addFreshEntity(bolt);
			}
			ts.tick(1);
		}
		assertTrue(level.getBlockState(rod.below()).is(Blocks.LAVA));
		assertTrue(level.getBlockState(fresh.below()).is(Blocks.STONE), "unweathered copper starts no charge");
	}

	/**
	 * A copper layer 5x5 three below the rod and 3x3 two below it, a stone capstone just under the
	 * rod, and the rod on top.
	 */
	void pyramid(BlockPos rod, Block copper) {
		fill(rod.offset(-2, -3, -2), rod.offset(2, -3, 2), copper);
		fill(rod.offset(-1, -2, -1), rod.offset(1, -2, 1), copper);
		set(rod.below(), Blocks.STONE);
		set(rod, Blocks.LIGHTNING_ROD);
	}

	@Test
	void emptyMapInAShipwreckChartsBuriedTreasureOnceAndTheReburiedChestIsRefilledOnce() {
		// Scans chunk x upward from 0 and z from -20 to 20 for the first valid shipwreck start; x
		// has no bound.
		Structure shipwreck = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(BuiltinStructures.SHIPWRECK);
		StructureStart wreck = null;
		for (int x = 0; wreck == null; x++) {
			for (int z = -20; z <= 20 && wreck == null; z++) {
				StructureStart start = level.getChunk(x, z, ChunkStatus.STRUCTURE_STARTS).getStartForStructure(shipwreck);
				if (start != null && start.isValid()) wreck = start;
			}
		}
		BlockPos inside = wreck.getBoundingBox().getCenter();
		ItemStack[] maps = new ItemStack[2];
		// Uses an empty map twice at the wreck's centre; both become filled maps, but only the
		// first carries decorations.
		for (int i = 0; i < 2; i++) {
			player.teleportTo(inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5);
			player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MAP));
			player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
			maps[i] = player.getMainHandItem();
			assertTrue(maps[i].is(Items.FILLED_MAP));
		}
		assertNull(maps[1].get(DataComponents.MAP_DECORATIONS), "the wreck's map was taken");
		// Reads the decoration stored under the key shown from the first map and uses its x and z.
		MapDecorations.Entry x = maps[0].get(DataComponents.MAP_DECORATIONS).decorations().get("+");

		// The chest goes at the marker's x and z at a fixed y of 50.
		BlockPos chest = new BlockPos((int) x.x(), 50, (int) x.z());
		player.teleportTo(chest.getX(), 100, chest.getZ());
		ts.tick(1);
		ItemStack sand = new ItemStack(Blocks.SUSPICIOUS_SAND.asItem(), 64);
		// Two rounds of clearing the spot, placing a chest and covering its air sides with
		// suspicious sand. The first chest gets the buried treasure loot table and the second
		// none, so the refill happens only once.
		for (int round = 0; round < 2; round++) {
			set(chest, Blocks.AIR);
			useOn(player, new ItemStack(Blocks.CHEST.asItem()), chest);
			for (BlockPos cover : new BlockPos[]{chest.north(), chest.south(), chest.west(), chest.east(), chest.above()}) {
				if (level.getBlockState(cover).isAir()) useOn(player, sand, cover);
			}
			RandomizableContainerBlockEntity entity = (RandomizableContainerBlockEntity) level.getBlockEntity(chest);
			assertEquals(round == 0 ? BuiltInLootTables.BURIED_TREASURE : null, entity.getLootTable(), "round " + round);
		}
	}
}
