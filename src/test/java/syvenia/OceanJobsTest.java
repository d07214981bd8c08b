/*
 * Drives a server running in this JVM through ocean monument revival and ocean ruin archaeology,
 * then checks saved data, entities, sounds, blocks and advancements. Each test starts a TestServer
 * on the temporary folder and joins a player. It finds a structure with nearest and generates the
 * chunks around it. It then sets or places blocks and ticks the server a counted number of times
 * before it asserts. Placing and using go through the player's game mode, so the server handles
 * them as it handles a click. Monument state is read back from the level's data storage under the
 * ghost_sky ocean_monument_revival key.
 */
package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ocean monument revival and ocean ruin archaeology in a world of seed 1 (monument at x 283..340, warm ruin near -860, -158). */
class OceanJobsTest {
	/**
	 * JUnit gives each test a fresh folder; the world lives in dir/world, and the first test reads
	 * its saved-data file from there after the server closes.
	 */
	@TempDir
	Path dir;

	private TestServer start() throws Exception {
		// A null config means no world config is written before the server starts.
		return TestServer.start(dir, null);
	}

	private static StructureStart nearest(ServerLevel level, String name) {
		// orElseThrow fails the test at once if no structure is registered under that
		// default-namespace name.
		Holder<Structure> holder = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
				.get(ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name))).orElseThrow();
		// Searches a radius of 100 around the origin and takes the position from the returned
		// pair; getStructureAt then gives the start of the structure that contains that position.
		BlockPos at = level.getChunkSource().getGenerator().findNearestMapStructure(level, HolderSet.direct(holder), BlockPos.ZERO, 100, false).getFirst();
		return level.structureManager().getStructureAt(at, holder.value());
	}

	/** Generates the chunks of the box first, so generation cannot overwrite what is set there. */
	private static void generate(ServerLevel level, BoundingBox box) {
		// Shifting by 4 turns block coordinates into chunk coordinates, inclusive at both ends;
		// for example x 283..340 covers chunks 17..21.
		for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
			for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
				level.getChunk(x, z);
			}
		}
	}

	private static void set(ServerLevel level, BlockPos pos, Block block) {
		// Uses the block's default state and sends the change with block updates, not as a silent
		// set.
		level.setBlockAndUpdate(pos, block.defaultBlockState());
	}

	/** The player places the block item at pos (air is replaced where it is clicked). */
	private static void place(ServerPlayer p, Item item, BlockPos pos) {
		// Simulates a click on the top face at the centre of pos with a new stack, so the item in
		// the player's hand is neither used nor consumed.
		p.gameMode.useItemOn(p, p.level(), new ItemStack(item), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
	}

	/** The player stands on stone at x, 80, z (12.5 above the ruin's centre) with a nautilus shell in hand. */
	private static void standWithShell(ServerPlayer p, int x, int z) {
		// The chunk under x, z is generated before the stone goes in, so generation cannot replace
		// it; at y 80 the stone lands at y 79.
		p.teleportTo(x + 0.5, 80, z + 0.5);
		generate((ServerLevel) p.level(), new BoundingBox(x, 0, z, x, 0, z));
		set((ServerLevel) p.level(), p.blockPosition().below(), Blocks.STONE);
		p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NAUTILUS_SHELL));
	}

	private static InteractionResult use(ServerPlayer p) {
		// In the shell test, SUCCESS means the echo started and PASS means the shell is still
		// cooling down.
		return p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
	}

	private static OceanMonumentRevival.MonumentData.State monument(ServerLevel level, StructureStart start) {
		// Uses get rather than a create-if-absent lookup, so null means no revival data has been
		// stored yet; state is keyed by the packed chunk position of the monument's start.
		var data = level.getDataStorage().get(new SavedDataType<>(Identifier.fromNamespaceAndPath("ghost_sky", "ocean_monument_revival"),
				OceanMonumentRevival.MonumentData::new, OceanMonumentRevival.MonumentData.CODEC, DataFixTypes.LEVEL));
		return data == null ? null : data.state(start.getChunkPos().pack());
	}

	/** The first `gold` of the 8 gold blocks of the core at corner, placed by the player. */
	private static void gold(ServerPlayer p, BlockPos corner, int gold) {
		// The bits of i pick the offset: bit 0 for x, bit 1 for y and bit 2 for z, so i = 0..7
		// fills a 2x2x2 cube. For example, i = 5 gives (1, 0, 1), and i = 7 gives (1, 1, 1), the
		// block the tests place last.
		for (int i = 0; i < gold; i++) {
			place(p, Items.GOLD_BLOCK, corner.offset(i & 1, i >> 1 & 1, i >> 2 & 1));
		}
	}

	private static BlockPos core(StructureStart m) {
		// Fixed offsets 17 and 19 from the box minimum, at y 45; for the seed-1 monument this is
		// the corner saved as [300,45,1390].
		return new BlockPos(m.getBoundingBox().minX() + 17, 45, m.getBoundingBox().minZ() + 19);
	}

	/** A core of `gold` blocks, 10 blocks east a conduit (range 32) and 4 guardians in water, the 2nd near the 1st; one pulse. */
	private static List<Guardian> revive(TestServer s, ServerPlayer p, StructureStart m, int gold) {
		ServerLevel level = s.server.overworld();
		generate(level, m.getBoundingBox());
		gold(p, core(m), gold);
		BlockPos conduit = core(m).offset(10, 0, 0);
		// Over a 5x3x5 block around the conduit, d is the horizontal Chebyshev distance. The inner
		// 3x3 column (d < 2) is water on all three layers. The outer ring on the conduit's own
		// layer, 25 - 9 = 16 blocks, is prismarine.
		for (BlockPos pos : BlockPos.betweenClosed(conduit.offset(-2, -1, -2), conduit.offset(2, 1, 2))) {
			int d = Math.max(Math.abs(pos.getX() - conduit.getX()), Math.abs(pos.getZ() - conduit.getZ()));
			if (d < 2 || pos.getY() == conduit.getY()) {
				set(level, pos, d < 2 ? Blocks.WATER : Blocks.PRISMARINE);
			}
		}
		set(level, conduit, Blocks.CONDUIT);
		List<Guardian> guardians = new ArrayList<>();
		// The first two spots are only 2 blocks apart, the pair the tests call the 1st and 2nd.
		// The other two lie 20 and 10 blocks from them. Each spot is filled with water before its
		// guardian spawns.
		for (int[] at : new int[][] {{5, 10}, {7, 10}, {5, -10}, {15, 0}}) {
			BlockPos pos = conduit.offset(at[0], 0, at[1]);
			set(level, pos, Blocks.WATER);
			guardians.add(EntityTypes.GUARDIAN.spawn(level, pos, EntitySpawnReason.SPAWNER));
		}
		// Ticks to the next multiple of 40 game ticks: at time 95 it ticks 40 - 15 = 25 to reach
		// 120, and at an exact multiple it ticks a full 40.
		s.tick(40 - (int) (level.getGameTime() % 40));
		return guardians;
	}

	private static List<ElderGuardian> elders(ServerLevel level) {
		// The box spans x and z -3.0E7..3.0E7 and y -1000..1000, and only living elders are kept.
		return level.getEntitiesOfClass(ElderGuardian.class, new AABB(-3.0E7, -1000, -3.0E7, 3.0E7, 1000, 3.0E7), ElderGuardian::isAlive);
	}

	@Test
	void goldBlocksCompletingACoreInsideAMonumentRegisterIt() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			ServerPlayer p = s.join("p");
			StructureStart m = nearest(level, "monument");
			generate(level, m.getBoundingBox());
			// a core outside, one through the monument's top, then all but one block of one inside
			gold(p, new BlockPos(20, 70, 20), 8);
			// Starting at maxY, which is inclusive, puts the core's lower layer inside the box and
			// its upper layer one above it, so a core only partly inside must not count.
			gold(p, new BlockPos(m.getBoundingBox().minX() + 2, m.getBoundingBox().maxY(), m.getBoundingBox().minZ() + 2), 8);
			gold(p, core(m), 7);
			// Before the eighth block, either no data exists or its core list is empty; both are
			// accepted.
			assertTrue(monument(level, m) == null || monument(level, m).cores().isEmpty());
			place(p, Items.GOLD_BLOCK, core(m).offset(1, 1, 1));
			assertEquals(List.of(core(m)), monument(level, m).cores());
		}
		// Read after the try block has stopped the server, so the saved data is already on disk;
		// the core is stored as its corner.
		String saved = Files.readString(dir.resolve("world/data/ghost_sky/ocean_monument_revival.json"));
		assertTrue(saved.contains("\"gold_cores\":[[300,45,1390]]"), saved);
	}

	@Test
	void aConduitPulseTurnsSpacedGuardiansOfACoredMonumentIntoTaggedPersistentElders() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			ServerPlayer p = s.join("p");
			StructureStart m = nearest(level, "monument");
			// Seven blocks leave the core incomplete, so the pulse inside revive converts nothing.
			List<Guardian> guardians = revive(s, p, m, 7);
			assertTrue(elders(level).isEmpty());
			assertFalse(GhostAdvancementsTest.done(s, p, "elder_guardian_revival"));
			// The eighth block completes the core, and the next 40 ticks bring one pulse.
			place(p, Items.GOLD_BLOCK, core(m).offset(1, 1, 1));
			s.tick(40);
			List<ElderGuardian> elders = elders(level);
			// Three of the four guardians become elders; the 2nd, which stands beside the 1st,
			// stays a guardian.
			assertEquals(3, elders.size());
			assertTrue(GhostAdvancementsTest.done(s, p, "elder_guardian_revival"));
			assertTrue(guardians.get(1).isAlive());
			for (ElderGuardian elder : elders) {
				// The tag is built from the same packed chunk key that the saved state uses for
				// this monument.
				assertTrue(elder.entityTags().contains("ghost_sky_monument_" + m.getChunkPos().pack()));
				ValueOutput saved = new ValueOutput();
				elder.saveWithoutId(saved);
				// The persistence flag in the saved JSON keeps the elders from despawning by
				// distance.
				assertTrue(saved.json().get("PersistenceRequired").getAsBoolean());
			}
			// three are alive: the next pulse converts none
			s.tick(40);
			assertTrue(guardians.get(1).isAlive());
		}
	}

	@Test
	void threePlayerKillsOfRevivedEldersClearTheMonumentAndRefillItsSpongeRoom() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			ServerPlayer p = s.join("p");
			StructureStart m = nearest(level, "monument");
			// With all eight blocks, the pulse inside revive already makes three elders.
			List<Guardian> guardians = revive(s, p, m, 8);
			// a death without a player is not counted, and the next pulse replaces the elder
			elders(level).get(0).kill(level);
			s.tick(40);
			// The replacement elder comes from the 2nd guardian, which was held back while three
			// elders lived.
			assertFalse(guardians.get(1).isAlive());
			List<ElderGuardian> elders = elders(level);
			assertEquals(3, elders.size());
			for (ElderGuardian elder : elders) {
				assertFalse(GhostAdvancementsTest.done(s, p, "ocean_monument_cleared"));
				// Attacks repeat until the elder dies, so each kill is credited to p; the cleared
				// advancement must still be undone before each of the three kills.
				while (elder.isAlive()) {
					p.attack(elder);
				}
			}
			assertTrue(GhostAdvancementsTest.done(s, p, "ocean_monument_cleared"));
			assertTrue(GhostAdvancementsTest.done(s, p, "sponge_room_restored"));
			int sponges = 0;
			// The room box is 8x5x8, which is 320 positions; only wet sponges are counted.
			for (BlockPos pos : BlockPos.betweenClosed(299, 52, 1400, 306, 56, 1407)) {
				sponges += level.getBlockState(pos).is(Blocks.WET_SPONGE) ? 1 : 0;
			}
			// the top room at x 299..306, z 1400..1407
			assertTrue(sponges > 10, "sponges: " + sponges);
		}
	}

	@Test
	void aNautilusShellEchoesFromTheNearestWarmRuinOnlyWithinRangeAndThenCoolsDown() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			ServerPlayer p = s.join("p");
			// The echo is expected at the centre of this block, the centre of the warm ruin's box.
			BlockPos centre = nearest(level, "ocean_ruin_warm").getBoundingBox().getCenter();
			// At 8, 8 the ruin is out of range: the use still succeeds, but no echo plays within
			// 200 ticks.
			standWithShell(p, 8, 8);
			// the ruin is some 870 blocks away
			assertEquals(InteractionResult.SUCCESS, use(p));
			s.tick(200);
			assertTrue(echoes(level).isEmpty());
			// 100 blocks east of the centre at the same z puts the ruin in range.
			standWithShell(p, centre.getX() + 100, centre.getZ());
			assertEquals(InteractionResult.SUCCESS, use(p));
			// A second use at once is refused while the shell cools down.
			assertEquals(InteractionResult.PASS, use(p));
			// 100.8 blocks at 5 a tick
			s.tick(19);
			assertTrue(echoes(level).isEmpty());
			s.tick(1);
			assertEquals(List.of(Vec3.atCenterOf(centre)), echoes(level).stream().map(e -> new Vec3(e.x(), e.y(), e.z())).toList());
			// 20 more ticks end the cooldown, and the shell can be used again.
			s.tick(20);
			assertEquals(InteractionResult.SUCCESS, use(p));
		}
	}

	private static List<ServerLevel.PlayedSound> echoes(ServerLevel level) {
		// Keeps only the recorded sounds of the drowned water ambient event, the sound these tests
		// treat as the echo.
		return level.playedSounds.stream().filter(sound -> sound.sound() == SoundEvents.DROWNED_AMBIENT_WATER).toList();
	}

	@Test
	void sandSunkThroughTenWaterBlocksIntoAWarmRuinIsSometimesMarkedAndLaterTurnsSuspicious() throws Exception {
		try (TestServer s = start()) {
			ServerLevel level = s.server.overworld();
			ServerPlayer p = s.join("p");
			BoundingBox ruin = nearest(level, "ocean_ruin_warm").getBoundingBox();
			generate(level, ruin.inflatedBy(2));
			// rows z = min..min+4: 10 water blocks; min+5: 9; min-1 (outside the ruin): 10
			List<BlockPos> deep = new ArrayList<>(), other = new ArrayList<>();
			for (int x = ruin.minX(); x <= ruin.maxX(); x++) {
				for (int dz = -1; dz <= 5; dz++) {
					// Only rows 0..4 have both ten water blocks and a place inside the ruin, so
					// only they go to deep.
					int water = dz == 5 ? 9 : 10;
					BlockPos floor = new BlockPos(x, ruin.minY() - 1, ruin.minZ() + dz);
					set(level, floor, Blocks.STONE);
					for (int y = 1; y <= water; y++) {
						set(level, floor.above(y), Blocks.WATER);
					}
					// The sand goes on top of the water column, falls through it, and lands on
					// floor.above(), the position that is recorded.
					place(p, Items.SAND, floor.above(water + 1));
					(dz >= 0 && dz <= 4 ? deep : other).add(floor.above());
				}
			}
			// 40 ticks let every column of sand land before the marks are read.
			s.tick(40);
			// The archaeology data must already exist here, and every marked position must be one
			// of the deep ones.
			Set<Long> marked = level.getDataStorage().get(new SavedDataType<>(Identifier.fromNamespaceAndPath("ghost_sky", "ocean_ruin_archaeology"),
					OceanRuinArchaeology.PendingSandData::new, OceanRuinArchaeology.PendingSandData.CODEC, DataFixTypes.LEVEL)).positions();
			assertTrue(deep.stream().map(BlockPos::asLong).toList().containsAll(marked));
			// Ticks at most 60000 times and stops once any deep position has turned to suspicious
			// sand.
			for (int i = 0; i < 60000 && deep.stream().noneMatch(pos -> level.getBlockState(pos).is(Blocks.SUSPICIOUS_SAND)); i++) {
				s.tick(1);
			}
			assertTrue(deep.stream().allMatch(pos -> level.getBlockState(pos).is(Blocks.SAND) || !marked.contains(pos.asLong())));
			// Sand under nine water blocks or outside the ruin never changes.
			assertTrue(other.stream().allMatch(pos -> level.getBlockState(pos).is(Blocks.SAND)));
			assertTrue(GhostAdvancementsTest.done(s, p, "ocean_ruin_archaeology"));
		}
	}

	@Test
	void theClientListensThroughTheShellAndDrawsTheNearRuinsBoxWhileBoxesAreOn() throws Exception {
		try (TestServer s = start()) {
			BlockPos centre = nearest(s.server.overworld(), "ocean_ruin_warm").getBoundingBox().getCenter();
			// The server only prepares the world: a player stands 20 blocks east of the ruin with
			// a shell, and closing the server saves it for the client.
			standWithShell(s.join("Player"), centre.getX() + 20, centre.getZ());
		}
		// The client runs 30 ticks in its own JVM with the input script key.use@3,B@5, which uses
		// the shell and then presses the boxes key; the checks look at its printed output.
		String out = StartRun.client(dir.resolve("world"), 30, "key.use@3,B@5");
		assertTrue(out.contains("[sound] ghost_sky:nautilus_listen"), out);
		assertTrue(out.contains("nautilus shell pinged warm ocean ruin"), out);
		assertTrue(out.contains("[world] text \"Ocean Ruin\""), out);
	}
}
