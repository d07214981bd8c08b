/*
 * Checks gameplay rules added to mobs, each test in its own world on a test server: chime notes
 * turning a vex into an allay, bastion brutes and their ancient debris, mansion illager spawns,
 * hoglin hunts and their smithing templates, creaking resin, sulfur cubes grinding gravel, cat
 * gifts of nether wart, a warden's sonic boom changing chest contents, and deep dark kills making
 * sculk catalysts. Every test opens a server through start() inside try-with-resources, so the
 * world is closed before the next test. The helpers build on each other: floor prepares ground,
 * spawn places mobs, tickUntil advances time until a condition holds, nearest finds a structure,
 * and drops and mark read the item entities that result.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;



class MobJobsTest {
	/**
	 * JUnit fills this with a new folder for each test, so every server gets an empty world
	 * folder.
	 */
	@TempDir
	Path dir;

	private TestServer start() throws Exception {
		// The world uses a default SyveNiaWorldConfig; the caller owns the returned server and
		// must close it, which ends that world's rules.
		return TestServer.start(dir, new SyveNiaWorldConfig());
	}

	/** A square of blocks at y, in chunks generated first so generation cannot overwrite it. */
	private static void floor(ServerLevel level, int x0, int y, int z0, int x1, int z1, Block block) {
		// Both corners are inclusive, so floor(level, 200, 99, 200, 210, 200, STONE) lays a row of
		// 11 blocks.
		for (int x = x0; x <= x1; x++) {
			for (int z = z0; z <= z1; z++) {
				level.getChunk(x >> 4, z >> 4);
				level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
			}
		}
	}

	private static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, int x, int y, int z) {
		// The SPAWNER reason is used for every mob these tests place, and the typed entity is
		// returned so tests can act on it directly.
		return type.spawn(level, new BlockPos(x, y, z), EntitySpawnReason.SPAWNER);
	}

	private static List<ItemEntity> drops(ServerLevel level, Item item) {
		// The box spans 3.0E7 blocks each way and y -1000..1000, so any loaded item entity of that
		// item is found wherever it landed.
		return level.getEntitiesOfClass(ItemEntity.class, new AABB(-3.0E7, -1000, -3.0E7, 3.0E7, 1000, 3.0E7), e -> e.getItem().is(item));
	}

	private static String mark(ItemEntity item) {
		// Reads the advancement path stored on the item entity through the PickupAdvancementMemory
		// interface it is cast to; tests compare it with names such as "hoglin_hunts".
		return ((PickupAdvancementMemory) item).ghost_sky$getPickupAdvancement();
	}

	private static void tickUntil(TestServer server, int max, BooleanSupplier done) {
		// The condition is checked before each tick, so no tick runs if it already holds; the
		// final assert checks it once more after the last tick.
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			server.tick(1);
		}
		assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
	}

	private static StructureStart nearest(ServerLevel level, ResourceKey<Structure> key) {
		Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
		Holder<Structure> holder = registry.wrapAsHolder(registry.getValue(key));
		// Searches from the world origin with a radius of 200 for the structure's nearest start
		// and takes the position from the returned pair.
		BlockPos at = level.getChunkSource().getGenerator().findNearestMapStructure(level, HolderSet.direct(holder), BlockPos.ZERO, 200, false).getFirst();
		// Returns the structure start covering that position, whose pieces and bounding box the
		// tests use.
		return level.structureManager().getStructureAt(at, holder.value());
	}

	@Test
	void chimeNotesTurnAVexWithinThreeBlocksIntoAnAllay() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			ServerPlayer player = s.join("p");
			BlockPos pos = new BlockPos(0, 150, 0);
			level.setBlockAndUpdate(pos, Blocks.NOTE_BLOCK.defaultBlockState().setValue(NoteBlock.INSTRUMENT, NoteBlockInstrument.CHIME));
			Vex near = spawn(level, EntityTypes.VEX, 2, 150, 0);
			// The near vex is 2 blocks from the note block and the far one 4, one each side of the
			// three-block range.
			Vex far = spawn(level, EntityTypes.VEX, 4, 150, 0);
			BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 151, 0.5), Direction.UP, pos, false);
			// Each empty-handed use of the note block advances its note by one, so these 24 uses
			// play pitches 1..24 and the near vex is still a vex afterwards.
			for (int i = 0; i < 24; i++) {
				player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
			}
			assertFalse(near.isRemoved());
			// the 25th use plays note 0, the last one missing
			player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
			assertTrue(near.isRemoved());
			assertEquals(1, level.getEntitiesOfClass(Allay.class, new AABB(pos).inflate(3), e -> true).size());
			assertFalse(far.isRemoved());
			// The far vex recorded no pitch at all, so notes played more than three blocks away
			// are not counted.
			assertEquals(0, ((VexChimeMemory) far).ghost_sky$getChimePitches());
		}
	}

	@Test
	void bastionSpawnsBrutesOnTheGroundAndOnlyBrutesDropAncientDebris() throws Exception {
		try (TestServer s = start()) {
			ServerLevel nether = s.server.getLevel(Level.NETHER);
			BoundingBox piece = nearest(nether, ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("bastion_remnant")))
				.getPieces().get(0).getBoundingBox();
			// Stone is laid one below the first piece's floor so brutes spawning there have ground
			// to stand on.
			floor(nether, piece.minX(), piece.minY() - 1, piece.minZ(), piece.maxX(), piece.maxZ(), Blocks.STONE);
			// The player is created directly in the Nether and placed at the piece's corner so the
			// bastion's chunks are active.
			ServerPlayer player = new ServerPlayer(s.server, nether, "p");
			s.server.getPlayerList().placeNewPlayer(player);
			player.teleportTo(piece.minX() + 0.5, piece.minY(), piece.minZ() + 0.5);
			List<PiglinBrute> brutes = new ArrayList<>();
			// Up to 50000 ticks are allowed for three brutes to appear; each must spawn exactly at
			// the piece's minimum y.
			tickUntil(s, 50000, () -> {
				// brutes are looked at on the tick they spawn, before they could fall
				for (PiglinBrute brute : nether.getEntitiesOfClass(PiglinBrute.class, new AABB(BlockPos.ZERO).inflate(3.0E7), e -> !brutes.contains(e))) {
					assertEquals(piece.minY(), brute.getY());
					brutes.add(brute);
				}
				return brutes.size() >= 3;
			});
			// Killing one brute and one plain piglin must leave a single ancient debris, carrying
			// the bastion_brutes mark.
			brutes.getFirst().kill(nether);
			spawn(nether, EntityTypes.PIGLIN, piece.minX(), piece.minY(), piece.minZ()).kill(nether);
			List<ItemEntity> debris = drops(nether, Items.ANCIENT_DEBRIS);
			assertEquals(1, debris.size());
			assertEquals("bastion_brutes", mark(debris.getFirst()));
		}
	}

	@Test
	void mansionSpawnsVindicatorsAndEvokersOnTheGroundAcrossItsWholeBox() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			StructureStart mansion = nearest(level, BuiltinStructures.WOODLAND_MANSION);
			BoundingBox box = mansion.getBoundingBox();
			// Stone goes one below the whole box, so every illager spawned anywhere in it lands at
			// box.minY().
			floor(level, box.minX(), box.minY() - 1, box.minZ(), box.maxX(), box.maxZ(), Blocks.STONE);
			// The player stands above the box centre, one block over its top.
			s.join("p").teleportTo(box.getCenter().getX() + 0.5, box.maxY() + 1, box.getCenter().getZ() + 0.5);
			List<Mob> illagers = new ArrayList<>();
			tickUntil(s, 50000, () -> {
				// illagers are looked at on the tick they spawn, before they could walk off
				for (Mob illager : level.getEntitiesOfClass(Mob.class, new AABB(BlockPos.ZERO).inflate(3.0E7),
						e -> e.getType().getCategory() == MobCategory.MONSTER && !illagers.contains(e))) {
					assertTrue(illager.getType() == EntityTypes.VINDICATOR || illager.getType() == EntityTypes.EVOKER);
					assertEquals(box.minY(), illager.getY());
					illagers.add(illager);
				}
				// the override covers the whole box, so illagers also spawn where no piece is
				return illagers.stream().anyMatch(e -> e.getType() == EntityTypes.VINDICATOR)
					&& illagers.stream().anyMatch(e -> e.getType() == EntityTypes.EVOKER)
					&& illagers.stream().anyMatch(e -> mansion.getPieces().stream().noneMatch(p -> p.getBoundingBox().isInside(e.blockPosition())));
			});
		}
	}

	@Test
	void bruteJoiningAHuntKillsTheHoglinForATemplateThatGrantsItsTakerButAPiglinKillDropsNone() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			// Two floors 200 blocks apart keep the first hunt and the piglin's own kill from
			// reaching each other.
			floor(level, 200, 99, 200, 210, 200, Blocks.STONE);
			floor(level, 400, 99, 400, 402, 400, Blocks.STONE);
			// the piglin starts the hunt out of reach; the brute stands next to the hoglin
			spawn(level, EntityTypes.PIGLIN, 200, 100, 200);
			Hoglin hunted = spawn(level, EntityTypes.HOGLIN, 204, 100, 200);
			spawn(level, EntityTypes.PIGLIN_BRUTE, 205, 100, 200);
			// The brute next to the hoglin must kill it within 20 ticks, while the piglin that
			// started the hunt is out of reach.
			tickUntil(s, 20, hunted::isRemoved);
			List<ItemEntity> templates = drops(level, Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE);
			assertEquals(1, templates.size());
			assertEquals("hoglin_hunts", mark(templates.getFirst()));

			// a piglin's own kill: the mark is set and saved, but no template drops
			spawn(level, EntityTypes.PIGLIN, 400, 100, 400);
			Hoglin other = spawn(level, EntityTypes.HOGLIN, 401, 100, 400);
			s.tick(1);
			// One tick after the piglin spots the hoglin, the hunt end equals the current game
			// time plus HUNT_WINDOW_TICKS.
			long until = ((HoglinHuntMemory) other).ghost_sky$getHuntedUntil();
			assertEquals(level.getGameTime() + HoglinHunts.HUNT_WINDOW_TICKS, until);
			// The hunt end survives a save and load round trip through ValueOutput and ValueInput.
			ValueOutput saved = new ValueOutput();
			other.saveWithoutId(saved);
			Hoglin loaded = new Hoglin(EntityTypes.HOGLIN, level);
			loaded.load(new ValueInput(saved.json()));
			assertEquals(until, ((HoglinHuntMemory) loaded).ghost_sky$getHuntedUntil());
			tickUntil(s, 20, other::isRemoved);
			// The piglin's kill adds no template, so the count is still the brute hunt's single
			// one.
			assertEquals(1, drops(level, Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE).size());

			// saved and loaded as the game does its entities, the template grants hoglin_hunts to the player who picks it up; a plain one does not
			ServerPlayer player = s.join("p");
			ItemEntity template = templates.getFirst();
			ValueOutput item = new ValueOutput();
			// The marked template is saved before being discarded, so it can be brought back later
			// as a loaded entity.
			template.save(item);
			template.discard();
			// A plain template at the player's spot is picked up within 2 ticks without granting
			// the advancement, as a control.
			level.addFreshEntity(new ItemEntity(level, 210.5, 100, 200.5, new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE)));
			player.teleportTo(210.5, 100, 200.5);
			s.tick(2);
			assertTrue(drops(level, Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE).isEmpty());
			assertFalse(GhostAdvancementsTest.done(s, player, "hoglin_hunts"));
			// The saved template is recreated with the LOAD reason, as the game loads entities,
			// and picking it up grants hoglin_hunts.
			level.addFreshEntity(EntityType.create(new ValueInput(item.json()), level, EntitySpawnReason.LOAD).orElseThrow());
			player.teleportTo(template.getX(), template.getY(), template.getZ());
			s.tick(2);
			assertTrue(drops(level, Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE).isEmpty());
			assertTrue(GhostAdvancementsTest.done(s, player, "hoglin_hunts"));
		}
	}

	@Test
	void resinBledWhileAPlayerHurtsTheCreakingGrantsBleedingHeart() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			// A 17 by 17 stone floor centred on the heart gives the creaking ground to appear on.
			floor(level, 292, 99, 292, 308, 308, Blocks.STONE);
			BlockPos heart = new BlockPos(300, 100, 300);
			level.setBlockAndUpdate(heart, Blocks.CREAKING_HEART.defaultBlockState());
			ServerPlayer player = s.join("p");
			player.teleportTo(300.5, 100, 306.5);
			// Up to 400 ticks are allowed for a creaking to appear within 9 blocks of the heart.
			tickUntil(s, 400, () -> !level.getEntitiesOfClass(Creaking.class, new AABB(heart).inflate(9), e -> true).isEmpty());
			Creaking creaking = level.getEntitiesOfClass(Creaking.class, new AABB(heart).inflate(9), e -> true).getFirst();
			for (int i = 0; i < 3; i++) {
				// Damage from a source with no attacker bleeds resin but must not grant the
				// advancement.
				creaking.hurtServer(level, new DamageSource(null), 1.0F);
			}
			assertTrue(GhostAdvancements.anyoneMissing(s.server, "bleeding_heart"));
			// The player attacks at most ten times, stopping once bleeding_heart is granted.
			for (int i = 0; i < 10 && GhostAdvancements.anyoneMissing(s.server, "bleeding_heart"); i++) {
				player.attack(creaking);
			}
			assertFalse(GhostAdvancements.anyoneMissing(s.server, "bleeding_heart"));
			boolean resin = false;
			// Resin is looked for in the 5 by 5 by 5 cube around the heart.
			for (BlockPos pos : BlockPos.betweenClosed(heart.offset(-2, -2, -2), heart.offset(2, 2, 2))) {
				resin |= level.getBlockState(pos).is(Blocks.RESIN_CLUMP);
			}
			assertTrue(resin);
		}
	}

	@Test
	void sulfurCubeGrindsItsGravelStackIntoSandOnTheThirtiethBounce() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			floor(level, 500, 99, 500, 510, 500, Blocks.STONE);
			ServerPlayer player = s.join("p");
			SulfurCube cube = spawn(level, EntityTypes.SULFUR_CUBE, 500, 100, 500);
			SulfurCube other = spawn(level, EntityTypes.SULFUR_CUBE, 510, 100, 500);
			// The cube is set to size 2 before feeding.
			cube.setSize(2);
			player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GRAVEL, 16));
			// The whole stack of 16 gravel moves from the player's hand into the cube's body slot.
			player.interactOn(cube, InteractionHand.MAIN_HAND);
			assertEquals(16, cube.getItemBySlot(EquipmentSlot.BODY).getCount());
			assertTrue(player.getMainHandItem().isEmpty());
			player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 1));
			// The other cube gets stone instead, as a control that never grinds or counts bounces.
			player.interactOn(other, InteractionHand.MAIN_HAND);

			SulfurBounceMemory bounces = (SulfurBounceMemory) cube;
			// Ticking stops one bounce short of REQUIRED_BOUNCES, so the gravel must still be
			// gravel.
			tickUntil(s, 1000, () -> bounces.ghost_sky$getBounceCount() == SandFromGravel.REQUIRED_BOUNCES - 1);
			assertTrue(cube.getItemBySlot(EquipmentSlot.BODY).is(Items.GRAVEL));
			// the count is saved with the cube, and shearing the loaded cube starts it again (a stored negative count loads as 0)
			ValueOutput saved = new ValueOutput();
			cube.save(saved);
			SulfurBounceMemory loaded = (SulfurBounceMemory) EntityType.create(new ValueInput(saved.json()), level, EntitySpawnReason.LOAD).orElseThrow();
			assertEquals(SandFromGravel.REQUIRED_BOUNCES - 1, loaded.ghost_sky$getBounceCount());
			player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
			// Shearing the loaded copy resets its bounce count to zero.
			player.interactOn((SulfurCube) loaded, InteractionHand.MAIN_HAND);
			assertEquals(0, loaded.ghost_sky$getBounceCount());
			// the copy stands where the cube does: its shorn gravel is cleared so the cube does not take it up
			level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).forEach(Entity::discard);
			// The saved data is edited to a count of -4, which must load as 0.
			saved.json().addProperty("ghost_sky_gravel_bounces", -4);
			assertEquals(0, ((SulfurBounceMemory) EntityType.create(new ValueInput(saved.json()), level, EntitySpawnReason.LOAD).orElseThrow()).ghost_sky$getBounceCount());
			// The next bounce of the original cube turns its stack to sand within 100 ticks,
			// keeping all 16 items.
			tickUntil(s, 100, () -> cube.getItemBySlot(EquipmentSlot.BODY).is(Items.SAND));
			assertEquals(16, cube.getItemBySlot(EquipmentSlot.BODY).getCount());
			assertTrue(other.getItemBySlot(EquipmentSlot.BODY).is(Items.STONE));
			assertEquals(0, ((SulfurBounceMemory) other).ghost_sky$getBounceCount());
			assertTrue(SulfurCube.isSwallowableItem(new ItemStack(Items.GRAVEL)));
		}
		// outside such a world, gravel is gated
		assertFalse(SulfurCube.isSwallowableItem(new ItemStack(Items.GRAVEL)));
	}

	@Test
	void catMorningGiftAddsNetherWartOnlyNearThirtyWartBlocks() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			// Nether wart blocks cover x 598..603 and z 598..602, 6 by 5 = 30 blocks.
			floor(level, 598, 99, 598, 603, 602, Blocks.NETHER_WART_BLOCK);
			// One corner is replaced by stone, leaving 29 wart blocks, one short of thirty.
			level.setBlockAndUpdate(new BlockPos(603, 99, 602), Blocks.STONE.defaultBlockState());
			ServerPlayer player = s.join("p");
			player.teleportTo(600.5, 100, 602.5);
			Cat cat = spawn(level, EntityTypes.CAT, 600, 100, 600);
			cat.tame(player);
			// One night sleeps for one tick and then wakes the player for one tick, giving the
			// tamed cat a chance at a morning gift.
			Runnable night = () -> {
				player.startSleeping(player.blockPosition());
				s.tick(1);
				player.stopSleeping();
				s.tick(1);
			};
			// Sixty nights near 29 wart blocks must give no nether wart.
			for (int i = 0; i < 60; i++) {
				night.run();
			}
			assertTrue(drops(level, Items.NETHER_WART).isEmpty());
			// Restoring the corner makes thirty blocks again, and up to 300 nights are allowed for
			// a wart gift.
			level.setBlockAndUpdate(new BlockPos(603, 99, 602), Blocks.NETHER_WART_BLOCK.defaultBlockState());
			for (int i = 0; i < 300 && drops(level, Items.NETHER_WART).isEmpty(); i++) {
				night.run();
			}
			assertEquals("cats_nether_wart", mark(drops(level, Items.NETHER_WART).getFirst()));
		}
	}

	@Test
	void sonicBoomThroughAnAncientCityChestConvertsItsBookAndShard() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			BoundingBox piece = nearest(level, BuiltinStructures.ANCIENT_CITY).getPieces().get(0).getBoundingBox();
			// The chest position sits one block inside the first ancient city piece's corner, so
			// it lies within the city.
			int x = piece.minX() + 1, y = piece.minY() + 1, z = piece.minZ() + 1;
			// The stone row at y - 2 runs from x - 4 to x + 4, so the warden at x - 4 and the pig
			// at x + 4 stand level and the boom passes through the chest at x.
			floor(level, x - 4, y - 2, z, x + 4, z, Blocks.STONE);
			BlockPos onPath = new BlockPos(x, y, z);
			// The second chest is 2 blocks off the boom's line, as a control that must keep its
			// amethyst shard.
			BlockPos aside = onPath.offset(0, 0, 2);
			level.setBlockAndUpdate(onPath, Blocks.CHEST.defaultBlockState());
			level.setBlockAndUpdate(aside, Blocks.CHEST.defaultBlockState());
			ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(onPath);
			chest.setItem(0, new ItemStack(Items.BOOK));
			chest.setItem(1, new ItemStack(Items.AMETHYST_SHARD));
			((ChestBlockEntity) level.getBlockEntity(aside)).setItem(0, new ItemStack(Items.AMETHYST_SHARD));
			Warden warden = spawn(level, EntityTypes.WARDEN, x - 4, y - 1, z);
			// Up to 60 rounds of 40 ticks, retargeting a fresh pig when the last one dies, until
			// the book is enchanted and the shard is an echo shard.
			for (int boom = 0; boom < 60 && !(chest.getItem(0).is(Items.ENCHANTED_BOOK) && chest.getItem(1).is(Items.ECHO_SHARD)); boom++) {
				if (warden.getTarget() == null || !warden.getTarget().isAlive()) {
					warden.setTarget(spawn(level, EntityTypes.PIG, x + 4, y - 1, z));
				}
				s.tick(40);
			}
			assertTrue(chest.getItem(0).is(Items.ENCHANTED_BOOK));
			assertTrue(chest.getItem(1).is(Items.ECHO_SHARD));
			assertTrue(((ChestBlockEntity) level.getBlockEntity(aside)).getItem(0).is(Items.AMETHYST_SHARD));
		}
	}

	@Test
	void deepDarkKillsChargeStoneIntoACatalystWhoseSpreadGrowsSummoningShriekers() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			ServerPlayer player = s.join("p");
			BlockPos stone = null;
			// Steps east from x 1000 by 16 at y -30 until the biome is deep dark; the stone goes
			// one block lower.
			for (int x = 1000; stone == null; x += 16) {
				if (level.getBiome(new BlockPos(x, -30, 0)).is(Biomes.DEEP_DARK)) {
					stone = new BlockPos(x, -31, 0);
				}
			}
			floor(level, stone.getX(), stone.getY(), stone.getZ(), stone.getX(), stone.getZ(), Blocks.STONE);
			BlockPos at = stone.above();
			// Each player kill spawns a vindicator on the stone and attacks it until it is
			// removed.
			Runnable playerKill = () -> {
				Entity mob = spawn(level, EntityTypes.VINDICATOR, at.getX(), at.getY(), at.getZ());
				while (!mob.isRemoved()) {
					player.attack(mob);
				}
			};
			for (int i = 0; i < 1000; i++) {
				playerKill.run();
			}
			// mined and put back: the charge so far is gone
			level.setBlockAndUpdate(stone, Blocks.AIR.defaultBlockState());
			level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
			// These kills leave the stone one kill short of XP_THRESHOLD at five experience each;
			// with a threshold of 100 that is 19 kills, and the twentieth converts it.
			for (int i = 0; i < SculkBootstrap.XP_THRESHOLD / 5 - 1; i++) {
				playerKill.run();
			}
			// kills that are not a player's drop no experience
			for (int i = 0; i < 50; i++) {
				spawn(level, EntityTypes.VINDICATOR, at.getX(), at.getY(), at.getZ()).kill(level);
			}
			assertTrue(level.getBlockState(stone).is(Blocks.STONE));
			playerKill.run();
			assertTrue(level.getBlockState(stone).is(Blocks.SCULK_CATALYST));

			// catalysts spreading inside the ancient city grow shriekers that summon; elsewhere not
			BoundingBox piece = nearest(level, BuiltinStructures.ANCIENT_CITY).getPieces().get(0).getBoundingBox();
			// A catalyst at the centre of the city piece's floor grows a shrieker that can summon,
			// while one at x 2000 grows one that cannot.
			assertEquals(Boolean.TRUE, grownShrieker(s, player, piece.getCenter().atY(piece.minY())).getValue(SculkShriekerBlock.CAN_SUMMON));
			assertEquals(Boolean.FALSE, grownShrieker(s, player, new BlockPos(2000, 100, 0)).getValue(SculkShriekerBlock.CAN_SUMMON));
		}
	}

	/** A catalyst at pos on a stone floor, fed by player kills 6 blocks away until its spread grows a shrieker in its biome. */
	private static BlockState grownShrieker(TestServer s, ServerPlayer player, BlockPos pos) {
		ServerLevel level = s.server.overworld();
		// A 21 by 21 stone floor around the catalyst gives its spread room.
		floor(level, pos.getX() - 10, pos.getY(), pos.getZ() - 10, pos.getX() + 10, pos.getZ() + 10, Blocks.STONE);
		level.setBlockAndUpdate(pos, Blocks.SCULK_CATALYST.defaultBlockState());
		// Each of up to 200 rounds makes ten player kills 6 blocks east, ticks 10 times, then
		// scans the layer above the floor.
		for (int round = 0; round < 200; round++) {
			for (int i = 0; i < 10; i++) {
				Entity mob = spawn(level, EntityTypes.VINDICATOR, pos.getX() + 6, pos.getY() + 1, pos.getZ());
				while (!mob.isRemoved()) {
					player.attack(mob);
				}
			}
			s.tick(10);
			for (BlockPos near : BlockPos.betweenClosed(pos.offset(-10, 1, -10), pos.offset(10, 1, 10))) {
				// Only a shrieker in the same biome as the catalyst counts.
				if (level.getBlockState(near).is(Blocks.SCULK_SHRIEKER) && level.getBiome(near).is(level.getBiome(pos))) {
					return level.getBlockState(near);
				}
			}
		}
		// Reached only if 200 rounds grow no shrieker in that biome.
		throw new AssertionError("no shrieker grew");
	}
}
