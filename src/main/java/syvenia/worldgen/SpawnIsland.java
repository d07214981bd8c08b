package syvenia.worldgen;

import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Builds the overworld spawn island with its tree, the starter chest and the
 * nether spawn pad.
 */
public final class SpawnIsland {

	/** Center of chunk (0, 0). */
	public static final int CENTER_X = 8;
	public static final int CENTER_Z = 8;
	/** Top surface Y in the overworld island. */
	public static final int TOP_Y = 64;
	/** Standing position on the overworld island. */
	public static final BlockPos SPAWN_POS = new BlockPos(CENTER_X, TOP_Y + 1, CENTER_Z);

	/**
	 * Radius 3 with the +0.5 edge gives 37 columns, spanning x and z from 5 to 11, all inside
	 * chunk (0, 0).
	 */
	private static final int OVERWORLD_RADIUS = 3;
	private static final int OVERWORLD_DEPTH = 3;  // grass layer plus dirt below
	/**
	 * Radius 2 gives a 21-column pad.
	 */
	private static final int NETHER_RADIUS = 2;
	/** Two blocks east of spawn, at standing height. */
	private static final BlockPos CHEST_POS = SPAWN_POS.east(2);

	private SpawnIsland() {}

	/** Builds the grass island around {@link #SPAWN_POS} and grows the chosen tree. */
	public static void placeOverworldIsland(WorldGenLevel level, ChunkGenerator generator, TreeOption tree) {
		BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
		BlockState dirt = Blocks.DIRT.defaultBlockState();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int dx = -OVERWORLD_RADIUS; dx <= OVERWORLD_RADIUS; dx++) {
			for (int dz = -OVERWORLD_RADIUS; dz <= OVERWORLD_RADIUS; dz++) {
				if (outsideDisc(dx, dz, OVERWORLD_RADIUS)) {
					continue;
				}
				// Layers sit at Y 64, 63 and 62, and only the top one is grass.
				for (int dy = 0; dy < OVERWORLD_DEPTH; dy++) {
					pos.set(CENTER_X + dx, TOP_Y - dy, CENTER_Z + dz);
					// flag 2: send to clients, no neighbour updates
					level.setBlock(pos, dy == 0 ? grass : dirt, Block.UPDATE_CLIENTS);
				}
			}
		}
		// NONE, and a null option, place neither a tree nor a sapling.
		if (tree != null && tree.hasTree()) {
			// SPAWN_POS is on top of the center grass block.
			placeTree(level, generator, tree, SPAWN_POS);
		}
		SyveNia.LOGGER.info("[SyveNia] spawn island at {} (tree={})", SPAWN_POS, tree);
	}

	/** Grows the configured tree feature at {@code origin}; a sapling if that fails. */
	private static void placeTree(WorldGenLevel level, ChunkGenerator generator, TreeOption tree,
			BlockPos origin) {
		// Seeded from the world seed, so one world seed always grows the same tree shape.
		RandomSource random = RandomSource.create(level.getSeed() ^ 0x5DEECE66DL);
		ResourceKey<ConfiguredFeature<?, ?>> key = ResourceKey.create(Registries.CONFIGURED_FEATURE, tree.feature());
		// A missing feature key and a failed placement both fall back to the sapling.
		boolean grown = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(key)
				.map(feature -> feature.value().place(level, generator, random, origin))
				.orElse(false);
		if (!grown) {
			// An unknown sapling id places nothing, but the warning is still logged.
			Block sapling = BuiltInRegistries.BLOCK.getOptional(tree.sapling()).orElse(null);
			if (sapling != null) {
				level.setBlock(origin, sapling.defaultBlockState(), Block.UPDATE_CLIENTS);
			}
			SyveNia.LOGGER.warn("[SyveNia] tree feature {} failed, placed sapling instead", tree.feature());
		}
	}

	/** Places the starter chest at {@link #CHEST_POS} and fills it with the configured items. */
	public static void placeChest(ServerLevel level) {
		List<ItemStack> items = SyveNiaWorldConfig.chestItems();
		// An empty item list places no chest block at all.
		if (items.isEmpty()) {
			return;
		}
		// Overwrites whatever is at CHEST_POS, which sits over the island's grass, two blocks east
		// of the center.
		level.setBlockAndUpdate(CHEST_POS, Blocks.CHEST.defaultBlockState());
		if (!(level.getBlockEntity(CHEST_POS) instanceof Container container)) {
			SyveNia.LOGGER.warn("[SyveNia] no container at {}, chest items skipped", CHEST_POS);
			return;
		}
		// Items beyond the container's size are not placed. A single chest has 27 slots, so a
		// 30-item list fills 27.
		int placed = Math.min(items.size(), container.getContainerSize());
		for (int slot = 0; slot < placed; slot++) {
			// List order maps to slot order, starting at slot 0.
			container.setItem(slot, items.get(slot));
		}
		SyveNia.LOGGER.info("[SyveNia] starter chest at {} ({} stack(s))", CHEST_POS, placed);
	}

	/**
	 * A small nether pad below {@code spawnPos}, in material matching the biome
	 * there; only air is replaced.
	 */
	public static void placeNetherPad(ServerLevel level, BlockPos spawnPos) {
		// The biome is read at spawnPos itself, not at the pad's layers.
		Holder<Biome> biome = level.getBiome(spawnPos);
		BlockState floor = netherSurface(biome);
		BlockState under = netherFiller(biome);
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int dx = -NETHER_RADIUS; dx <= NETHER_RADIUS; dx++) {
			for (int dz = -NETHER_RADIUS; dz <= NETHER_RADIUS; dz++) {
				if (outsideDisc(dx, dz, NETHER_RADIUS)) {
					continue;
				}
				// The floor goes one below spawnPos and the filler two below. Since only air is
				// replaced, existing terrain stays and the pad may be partial.
				pos.set(spawnPos.getX() + dx, spawnPos.getY() - 1, spawnPos.getZ() + dz);
				setIfAir(level, pos, floor);
				pos.set(spawnPos.getX() + dx, spawnPos.getY() - 2, spawnPos.getZ() + dz);
				setIfAir(level, pos, under);
			}
		}
		SyveNia.LOGGER.info("[SyveNia] nether pad at {} ({})", spawnPos, floor.getBlock());
	}

	/** Floor block for the spawn pad, matched to the biome at spawn. */
	private static BlockState netherSurface(Holder<Biome> biome) {
		if (biome.is(Biomes.CRIMSON_FOREST)) {
			return Blocks.CRIMSON_NYLIUM.defaultBlockState();
		}
		if (biome.is(Biomes.WARPED_FOREST)) {
			return Blocks.WARPED_NYLIUM.defaultBlockState();
		}
		if (biome.is(Biomes.SOUL_SAND_VALLEY)) {
			return Blocks.SOUL_SAND.defaultBlockState();
		}
		if (biome.is(Biomes.BASALT_DELTAS)) {
			return Blocks.BASALT.defaultBlockState();
		}
		return Blocks.NETHERRACK.defaultBlockState();
	}

	/** Block under the pad, matched to the biome. */
	private static BlockState netherFiller(Holder<Biome> biome) {
		if (biome.is(Biomes.SOUL_SAND_VALLEY)) {
			return Blocks.SOUL_SOIL.defaultBlockState();
		}
		if (biome.is(Biomes.BASALT_DELTAS)) {
			return Blocks.BLACKSTONE.defaultBlockState();
		}
		return Blocks.NETHERRACK.defaultBlockState();
	}

	/**
	 * The +0.5 rounds the edge: for radius 3 the limit is 12.25, so (3, 1) at 10 is inside and (3,
	 * 2) at 13 is outside.
	 */
	private static boolean outsideDisc(int dx, int dz, int radius) {
		double limit = radius + 0.5;
		return dx * dx + dz * dz > limit * limit;
	}

	/**
	 * Any non-air block is left untouched, so the pad never overwrites terrain.
	 */
	private static void setIfAir(ServerLevel level, BlockPos pos, BlockState state) {
		if (level.getBlockState(pos).isAir()) {
			level.setBlock(pos, state, Block.UPDATE_CLIENTS);
		}
	}
}
