/*
 * Checks that the ghost_sky advancement tree is shaped by the world config and that its
 * advancements are granted by game events. Each test starts a server in a temporary folder with a
 * config from config, joins players and triggers events by spawning entities, using items,
 * building blocks and ticking. It reads the results through holder, done and parent. A missing
 * holder means the world left that advancement out, and parent shows where it hangs in the tree.
 * One test restarts on the same folder to check that progress is kept and that chains are
 * backfilled at the next join.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GhostAdvancementsTest {
	/**
	 * A test that starts several servers gives each its own subfolder, so no world is reused by
	 * accident.
	 */
	@TempDir
	Path dir;

	/**
	 * Only the spawn tree, the lava source and count-1 chest items are set; every other field
	 * keeps its default.
	 */
	static SyveNiaWorldConfig config(String tree, String lava, String... chest) {
		SyveNiaWorldConfig c = new SyveNiaWorldConfig();
		c.spawn_tree = tree;
		c.lava_source = lava;
		for (String id : chest) {
			c.chest_items.add(new SyveNiaWorldConfig.ChestItem(id, 1));
		}
		return c;
	}

	/**
	 * Returns null for an advancement this world's config left out, and the shape checks rely on
	 * that.
	 */
	static AdvancementHolder holder(TestServer s, String path) {
		return s.server.getAdvancements().get(Identifier.fromNamespaceAndPath("ghost_sky", path));
	}

	static boolean done(TestServer s, ServerPlayer p, String path) {
		return p.getAdvancements().getOrStartProgress(holder(s, path)).isDone();
	}

	/**
	 * Gives only the path of the parent, without its namespace, or null when the advancement has
	 * no parent.
	 */
	static String parent(TestServer s, String path) {
		return holder(s, path).value().parent().map(Identifier::getPath).orElse(null);
	}

	/** Puts the player on a stone block at the position. */
	static void stand(ServerPlayer p, BlockPos pos) {
		// Flag 3 both notifies neighbours and sends the change to clients; the stone gives the
		// player ground to stand on.
		p.level().setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
		p.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
	}

	/**
	 * Unlike the other test's helper, the clicked face is chosen by the caller.
	 */
	static void useOn(ServerPlayer p, ItemStack stack, BlockPos pos, Direction face) {
		p.setItemInHand(InteractionHand.MAIN_HAND, stack);
		p.gameMode.useItemOn(p, p.level(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
	}

	/**
	 * Loads each chunk in the square from -radius to radius to STRUCTURE_STARTS and returns the
	 * first valid start, row by row in x. A radius of 30 means up to 61 x 61 = 3721 chunks; it
	 * fails the test if none is found.
	 */
	static StructureStart find(ServerLevel level, ResourceKey<Structure> key, int radius) {
		Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(key);
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				StructureStart start = level.getChunk(x, z, ChunkStatus.STRUCTURE_STARTS).getStartForStructure(structure);
				if (start != null && start.isValid()) {
					return start;
				}
			}
		}
		throw new AssertionError("no " + key);
	}

	@Test
	void treeIsShapedPerWorldAndAgainAfterADataReload() throws Exception {
		// With an oak tree and the lightning route, the trader and volcano cards are absent and
		// some cards are hung under lightning_pyramid.
		try (TestServer s = TestServer.start(dir.resolve("a"), config("OAK", "LIGHTNING_PYRAMID"))) {
			assertNull(holder(s, "volcano_included"));
			assertNull(holder(s, "scorching_deal"));
			assertNotNull(holder(s, "meltable_rock"));
			// an oak spawn tree already grows apples
			assertNull(holder(s, "ready_for_oak"));
			assertNull(holder(s, "apple_tree_secured"));
			assertEquals("lightning_pyramid", parent(s, "stone_is_born"));
			assertEquals("lightning_pyramid", parent(s, "zombie_villager_weakness"));
			assertEquals("waiting_for_rain", parent(s, "spring_in_the_sky"));
			assertEquals("bastion_brutes", parent(s, "netherite_ingot"));
		}
		// With the trader route and void_nether off, scorching_deal replaces lightning_pyramid,
		// and netherite_ingot hangs under to_the_nether instead of bastion_brutes.
		SyveNiaWorldConfig trader = config("BIRCH", "WANDERING_TRADER");
		trader.void_nether = false;
		try (TestServer s = TestServer.start(dir.resolve("b"), trader)) {
			assertNotNull(holder(s, "scorching_deal"));
			assertNull(holder(s, "lightning_pyramid"));
			assertNull(holder(s, "trident"));
			assertNotNull(holder(s, "ready_for_dark_oak"));
			assertEquals("scorching_deal", parent(s, "stone_is_born"));
			assertEquals("root", parent(s, "drowned_copper"));
			assertEquals("to_the_nether", parent(s, "netherite_ingot"));
		}
		// the chest's lava wins over the trader; water in the chest drops the rain and crawl cards
		try (TestServer s = TestServer.start(dir.resolve("c"),
				config("DARK_OAK", "WANDERING_TRADER", "minecraft:water_bucket", "minecraft:lava_bucket"))) {
			// Runs the checks twice with a data reload in between, so the shape must be rebuilt
			// after a reload and volcano_included must stay done.
			ServerPlayer p = s.join("p");
			for (int i = 0; i < 2; i++) {
				assertNull(holder(s, "scorching_deal"));
				assertNull(holder(s, "waiting_for_rain"));
				assertNull(holder(s, "crawl_space"));
				assertNull(holder(s, "ready_for_dark_oak"));
				assertEquals("volcano_included", parent(s, "stone_is_born"));
				assertEquals("root", parent(s, "spring_in_the_sky"));
				assertEquals("root", parent(s, "seeking_spawning_grounds"));
				assertTrue(done(s, p, "volcano_included"));
				s.server.reloadResources();
			}
		}
	}

	@Test
	void grantedOnJoinEntityLoadLightningAndScanAndKeptWithTheWorld() throws Exception {
		// Lightning route, a birch tree and ice in the chest, with void_nether off so the Nether
		// checks below run.
		SyveNiaWorldConfig c = config("BIRCH", "LIGHTNING_PYRAMID", "minecraft:ice");
		c.void_nether = false;
		try (TestServer s = TestServer.start(dir, c)) {
			ServerPlayer p = s.join("p");
			assertTrue(done(s, p, "root"));
			assertTrue(done(s, p, "spring_in_the_sky"));
			assertNull(holder(s, "volcano_included"));
			ServerLevel world = s.server.overworld();
			// A natural pig spawn grants piggy_bank at once; a lightning bolt on the pig grants
			// road_to_gold after one tick.
			Pig pig = EntityTypes.PIG.spawn(world, new BlockPos(8, 65, 10), EntitySpawnReason.NATURAL);
			assertTrue(done(s, p, "piggy_bank"));
			EntityTypes.LIGHTNING_BOLT.spawn(world, pig.blockPosition(), EntitySpawnReason.EVENT);
			s.tick(1);
			assertTrue(done(s, p, "road_to_gold"));
			// a blaze counts only inside a fortress
			ServerLevel nether = s.server.getLevel(Level.NETHER);
			// A blaze at (0, 100, 0) must not count; one at the fortress's minimum corner must.
			EntityTypes.BLAZE.spawn(nether, new BlockPos(0, 100, 0), EntitySpawnReason.NATURAL);
			assertFalse(done(s, p, "fortress_blaze"));
			BoundingBox fortress = find(nether, BuiltinStructures.FORTRESS, 30).getBoundingBox();
			EntityTypes.BLAZE.spawn(nether, new BlockPos(fortress.minX(), fortress.minY(), fortress.minZ()), EntitySpawnReason.NATURAL);
			assertTrue(done(s, p, "fortress_blaze"));
			// in an Overworld slime chunk below y 40 a slime counts; a magma cube there, or a slime in the Nether, does not
			int slimeX = 0;
			while (WorldgenRandom.seedSlimeChunk(slimeX, 0, world.getSeed(), 987_234_911L).nextInt(10) != 0) slimeX++;
			// The centre of the slime chunk found by the loop above, at y 30, below the limit of
			// 40.
			BlockPos slimeChunk = new BlockPos(slimeX * 16 + 8, 30, 8);
			EntityTypes.MAGMA_CUBE.spawn(world, slimeChunk, EntitySpawnReason.NATURAL);
			EntityTypes.SLIME.spawn(nether, slimeChunk, EntitySpawnReason.NATURAL);
			assertFalse(done(s, p, "slime_chunk"));
			EntityTypes.SLIME.spawn(world, slimeChunk, EntitySpawnReason.NATURAL);
			assertTrue(done(s, p, "slime_chunk"));

			// the periodic scan: carried items (meltable rock through the shipped block tag)
			p.getInventory().add(new ItemStack(Items.EMERALD, 20));
			p.getInventory().add(new ItemStack(Items.STONE));
			s.tick(20);
			for (String path : new String[] {"first_emerald", "ready_for_oak", "ready_for_dark_oak", "meltable_rock"}) {
				assertTrue(done(s, p, path), path);
			}
			assertFalse(done(s, p, "apple_tree_secured"));
			assertFalse(done(s, p, "seeking_spawning_grounds"));
			// Standing at y -60 must grant seeking_spawning_grounds after the next scan.
			stand(p, new BlockPos(0, -60, 0));
			s.tick(20);
			assertTrue(done(s, p, "seeking_spawning_grounds"));
			// Stands two blocks in from the portal room's minimum corner, one above its floor.
			StructureStart stronghold = find(world, ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace("stronghold")), 60);
			BoundingBox room = stronghold.getPieces().stream().filter(piece -> piece.getType() == StructurePieceType.STRONGHOLD_PORTAL_ROOM)
					.map(StructurePiece::getBoundingBox).findFirst().orElseThrow();
			stand(p, new BlockPos(room.minX() + 2, room.minY() + 1, room.minZ() + 2));
			s.tick(20);
			assertTrue(done(s, p, "stronghold_portal_room"));
			// a second player in the End, beside an End City (and the location trigger of end_pillars)
			ServerLevel end = s.server.getLevel(Level.END);
			// A second player built directly in the End and placed on the player list.
			ServerPlayer e = new ServerPlayer(s.server, end, "e");
			s.server.getPlayerList().placeNewPlayer(e);
			// Stands eight blocks west of the first city piece's minimum x at y 80; only that
			// player gets end_pillars.
			BoundingBox city = find(end, BuiltinStructures.END_CITY, 100).getPieces().getFirst().getBoundingBox();
			stand(e, new BlockPos(city.minX() - 8, 80, city.minZ()));
			s.tick(20);
			assertTrue(done(s, e, "end_city_sighted"));
			assertTrue(done(s, e, "end_pillars"));
			assertFalse(done(s, p, "end_pillars"));
			// two villagers anywhere make a sky village for everyone
			EntityTypes.VILLAGER.spawn(world, new BlockPos(8, 65, 9), EntitySpawnReason.NATURAL);
			s.tick(20);
			assertFalse(done(s, p, "sky_village"));
			EntityTypes.VILLAGER.spawn(world, new BlockPos(8, 65, 9), EntitySpawnReason.NATURAL);
			s.tick(20);
			assertTrue(done(s, e, "sky_village"));
			// the inventory_changed trigger of stone_is_born
			p.getInventory().add(new ItemStack(Items.COBBLESTONE));
			s.tick(1);
			assertTrue(done(s, p, "stone_is_born"));
			// earned before the backfill chains: granted again at the next join
			p.getAdvancements().award(holder(s, "trail_ruins_revival"), "granted");
		}
		// Restarts on the same folder with the same config: fortress_blaze must be kept and the
		// chain below trail_ruins_revival must be granted at the join.
		try (TestServer s = TestServer.start(dir, c)) {
			ServerPlayer p = s.join("p");
			assertTrue(done(s, p, "fortress_blaze"));
			for (String path : new String[] {"mace", "heavy_core", "breeze_rod", "ominous_trial_key", "ominous_trial"}) {
				assertTrue(done(s, p, path), path);
			}
		}
	}

	@Test
	void mixinHooksGrant() throws Exception {
		// The trader route, with lava absent from the chest.
		try (TestServer s = TestServer.start(dir, config("BIRCH", "WANDERING_TRADER"))) {
			ServerPlayer p = s.join("p");
			ServerLevel world = s.server.overworld();
			stand(p, new BlockPos(20, 65, 20));
			// Placing a cauldron grants waiting_for_rain, but not yet the lava card.
			useOn(p, new ItemStack(Blocks.CAULDRON.asItem()), new BlockPos(20, 64, 20), Direction.UP);
			assertTrue(done(s, p, "waiting_for_rain"));
			assertFalse(done(s, p, "glimmer_in_the_dark"));
			// pouring lava, looking down
			p.snapTo(20.5, 65, 20.5, 0, 90);
			p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LAVA_BUCKET));
			p.gameMode.useItem(p, world, p.getMainHandItem(), InteractionHand.MAIN_HAND);
			assertTrue(done(s, p, "glimmer_in_the_dark"));
			// flint and steel inside an obsidian frame two wide and three high
			for (int i = 0; i < 2; i++) {
				world.setBlock(new BlockPos(30 + i, 64, 30), Blocks.OBSIDIAN.defaultBlockState(), 3);
				world.setBlock(new BlockPos(30 + i, 68, 30), Blocks.OBSIDIAN.defaultBlockState(), 3);
			}
			for (int y = 65; y < 68; y++) {
				world.setBlock(new BlockPos(29, y, 30), Blocks.OBSIDIAN.defaultBlockState(), 3);
				world.setBlock(new BlockPos(32, y, 30), Blocks.OBSIDIAN.defaultBlockState(), 3);
			}
			useOn(p, new ItemStack(Items.FLINT_AND_STEEL), new BlockPos(30, 64, 30), Direction.UP);
			assertTrue(done(s, p, "to_the_nether"));
			// A result slot for the purpur_block recipe with no recipe body, taking 4 purpur
			// blocks as crafted output.
			new ResultSlot(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace("purpur_block")), null))
					.onTake(p, new ItemStack(Blocks.PURPUR_BLOCK.asItem(), 4));
			assertTrue(done(s, p, "purpur_from_chorus"));
			// Weakness applied with the player as its source grants the card to that player.
			EntityTypes.ZOMBIE_VILLAGER.spawn(world, new BlockPos(8, 65, 6), EntitySpawnReason.NATURAL)
					.addEffect(new MobEffectInstance(MobEffects.WEAKNESS), p);
			assertTrue(done(s, p, "zombie_villager_weakness"));
			// lava dripping from dripstone into a cauldron
			BlockPos tip = new BlockPos(50, 70, 50);
			world.setBlock(tip.above(2), Blocks.LAVA.defaultBlockState(), 3);
			world.setBlock(tip.above(), Blocks.STONE.defaultBlockState(), 3);
			world.setBlock(tip, Blocks.POINTED_DRIPSTONE.defaultBlockState().setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.DOWN), 3);
			world.setBlock(tip.below(3), Blocks.CAULDRON.defaultBlockState(), 3);
			for (int i = 0; i < 1000 && !done(s, p, "dripstone_lava"); i++) {
				world.getBlockState(tip).randomTick(world, tip, world.getRandom());
			}
			assertTrue(done(s, p, "dripstone_lava"));
			// a conduit in water framed by prismarine
			BlockPos conduit = new BlockPos(60, 90, 60);
			// Fills a 5x5x5 box: a block at distance 2 with one axis at 0 is prismarine, the inner
			// 3x3x3 is water, and the rest is air. For example (62, 90, 60) is frame, (61, 91, 60)
			// is water and (62, 91, 61) is air, giving 42 prismarine.
			for (BlockPos at : BlockPos.betweenClosed(conduit.offset(-2, -2, -2), conduit.offset(2, 2, 2))) {
				int dx = Math.abs(at.getX() - 60), dy = Math.abs(at.getY() - 90), dz = Math.abs(at.getZ() - 60);
				boolean frame = Math.max(dx, Math.max(dy, dz)) == 2 && (dx == 0 || dy == 0 || dz == 0);
				world.setBlock(at.immutable(), (frame ? Blocks.PRISMARINE : Math.max(dx, Math.max(dy, dz)) < 2 ? Blocks.WATER : Blocks.AIR).defaultBlockState(), 3);
			}
			world.setBlock(conduit, Blocks.CONDUIT.defaultBlockState(), 3);
			s.tick(40);
			assertTrue(done(s, p, "conduit_activated"));
			// a sulfur cube's natural spawn counts only in the sulfur caves
			BlockPos cave = new BlockPos(0, -30, 0);
			// A natural spawn on the surface must not count; the cave spot then moves east in
			// chunk steps from (0, -30, 0) until it reaches the sulfur caves.
			EntityTypes.SULFUR_CUBE.spawn(world, new BlockPos(8, 65, 8), EntitySpawnReason.NATURAL);
			assertFalse(done(s, p, "sulfur_cube_found"));
			while (!world.getBiome(cave).is(Biomes.SULFUR_CAVES)) {
				cave = cave.east(16);
			}
			EntityTypes.SULFUR_CUBE.spawn(world, cave, EntitySpawnReason.NATURAL);
			assertTrue(done(s, p, "sulfur_cube_found"));
			// a player near an ominous trial spawner
			p.addEffect(new MobEffectInstance(MobEffects.TRIAL_OMEN), null);
			world.setBlock(new BlockPos(20, 70, 12), Blocks.TRIAL_SPAWNER.defaultBlockState(), 3);
			s.tick(40);
			assertTrue(done(s, p, "ominous_trial"));
			// a creaking from a heart: only for those who grew one from a sapling
			ServerPlayer other = s.join("other");
			p.getAdvancements().award(holder(s, "creaking_heart_from_sapling"), "granted");
			// A 17x17 stone floor at y 79 around the heart; the server ticks up to 400 ticks, 20
			// at a time.
			for (BlockPos at : BlockPos.betweenClosed(new BlockPos(12, 79, 0), new BlockPos(28, 79, 16))) {
				world.setBlock(at.immutable(), Blocks.STONE.defaultBlockState(), 3);
			}
			world.setBlock(new BlockPos(20, 80, 8), Blocks.CREAKING_HEART.defaultBlockState(), 3);
			for (int i = 0; i < 20 && !done(s, p, "creaking_awakened"); i++) {
				s.tick(20);
			}
			assertTrue(done(s, p, "creaking_awakened"));
			assertFalse(done(s, other, "creaking_awakened"));
			// landing on slime: 21 blocks do not count, 24 do
			world.setBlock(new BlockPos(70, 64, 70), Blocks.SLIME_BLOCK.defaultBlockState(), 3);
			p.teleportTo(70.5, 86, 70.5);
			s.tick(60);
			assertFalse(done(s, p, "fall_negated"));
			p.teleportTo(70.5, 89, 70.5);
			s.tick(60);
			assertTrue(done(s, p, "fall_negated"));
		}
	}

	@Test
	void golemDeathsTraderArrivalsRaidsAndAllayDuplicationGrant() throws Exception {
		try (TestServer s = TestServer.start(dir, config("BIRCH", "LIGHTNING_PYRAMID"))) {
			ServerPlayer p = s.join("p");
			ServerLevel world = s.server.overworld();
			stand(p, new BlockPos(20, 65, 20));
			// a golem a player built does not count; each other death is the next step
			for (boolean built : new boolean[] {true, false, false}) {
				IronGolem golem = EntityTypes.IRON_GOLEM.spawn(world, new BlockPos(22, 65, 20), EntitySpawnReason.NATURAL);
				golem.setPlayerCreated(built);
				golem.kill(world);
			}
			AdvancementProgress golems = p.getAdvancements().getOrStartProgress(holder(s, "iron_production"));
			assertTrue(golems.getCriterion("golem_02").isDone());
			assertFalse(golems.getCriterion("golem_03").isDone());
			// only the scheduled trader counts as an arrival
			EntityTypes.WANDERING_TRADER.spawn(world, new BlockPos(22, 65, 20), EntitySpawnReason.NATURAL);
			AdvancementProgress arrivals = p.getAdvancements().getOrStartProgress(holder(s, "useful_this_time"));
			assertFalse(arrivals.getCriterion("arrival_1").isDone());
			s.tick(24000);
			assertTrue(arrivals.getCriterion("arrival_1").isDone());
			assertFalse(arrivals.getCriterion("arrival_2").isDone());
			// a raid: the first wave, then the victory after the last one
			world.getRaids().createOrExtendRaid(p, new BlockPos(20, 65, 20));
			s.tick(1);
			assertTrue(done(s, p, "raid_started"));
			for (int wave = 0; wave < 3; wave++) {
				assertFalse(done(s, p, "raid_victory"));
				world.getEntities(EntityTypes.PILLAGER, Pillager::isAlive).forEach(pillager -> pillager.kill(world));
				s.tick(1);
			}
			assertTrue(done(s, p, "raid_victory"));
			// Interacting with an empty hand must not duplicate the allay; doing it holding an
			// amethyst shard must.
			Allay allay = EntityTypes.ALLAY.spawn(world, new BlockPos(21, 66, 20), EntitySpawnReason.NATURAL);
			p.interactOn(allay, InteractionHand.MAIN_HAND);
			assertFalse(done(s, p, "allay_duplicated"));
			p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.AMETHYST_SHARD));
			p.interactOn(allay, InteractionHand.MAIN_HAND);
			assertTrue(done(s, p, "allay_duplicated"));
		}
	}

	@Test
	void wanderingTraderSellsLavaOnTheTraderRouteAndBuysNothingWhenSellOnly() throws Exception {
		// Trader route with sell-only: no offer may pay emeralds, a lava bucket offer must exist,
		// and buying it with the 8 emeralds grants scorching_deal.
		SyveNiaWorldConfig c = config("BIRCH", "WANDERING_TRADER");
		c.wandering_trader_sell_only = true;
		try (TestServer s = TestServer.start(dir.resolve("a"), c)) {
			ServerPlayer p = s.join("p");
			WanderingTrader trader = EntityTypes.WANDERING_TRADER.spawn(s.server.overworld(), new BlockPos(8, 65, 10), EntitySpawnReason.NATURAL);
			assertTrue(trader.getOffers().stream().noneMatch(offer -> offer.getResult().is(Items.EMERALD)));
			MerchantOffer lava = trader.getOffers().stream().filter(offer -> offer.getResult().is(Items.LAVA_BUCKET)).findFirst().orElseThrow();
			p.getInventory().add(new ItemStack(Items.EMERALD, 8));
			trader.setTradingPlayer(p);
			assertTrue(new MerchantResultSlot(trader).onTake(p, lava));
			assertTrue(done(s, p, "scorching_deal"));
		}
		// On the lightning route, emerald offers remain and no lava bucket is offered.
		try (TestServer s = TestServer.start(dir.resolve("b"), config("BIRCH", "LIGHTNING_PYRAMID"))) {
			WanderingTrader trader = EntityTypes.WANDERING_TRADER.spawn(s.server.overworld(), new BlockPos(8, 65, 10), EntitySpawnReason.NATURAL);
			assertTrue(trader.getOffers().stream().anyMatch(offer -> offer.getResult().is(Items.EMERALD)));
			assertTrue(trader.getOffers().stream().noneMatch(offer -> offer.getResult().is(Items.LAVA_BUCKET)));
		}
	}
}
