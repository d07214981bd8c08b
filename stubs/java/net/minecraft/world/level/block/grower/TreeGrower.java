/* Stand-in for Minecraft's TreeGrower (Minecraft cannot be had here): which tree a sapling grows into, alone or as a 2x2 of saplings. */
package net.minecraft.world.level.block.grower;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class TreeGrower {
	public static final TreeGrower OAK = new TreeGrower(null, TreeFeatures.OAK);
	public static final TreeGrower SPRUCE = new TreeGrower(TreeFeatures.MEGA_SPRUCE, TreeFeatures.SPRUCE);
	public static final TreeGrower BIRCH = new TreeGrower(null, TreeFeatures.BIRCH);
	public static final TreeGrower JUNGLE = new TreeGrower(null, TreeFeatures.JUNGLE_TREE_NO_VINE);
	public static final TreeGrower ACACIA = new TreeGrower(null, TreeFeatures.ACACIA);
	public static final TreeGrower CHERRY = new TreeGrower(null, TreeFeatures.CHERRY);
	public static final TreeGrower DARK_OAK = new TreeGrower(TreeFeatures.DARK_OAK, null);
	public static final TreeGrower PALE_OAK = new TreeGrower(TreeFeatures.PALE_OAK_BONEMEAL, null);
	public static final TreeGrower AZALEA = new TreeGrower(null, TreeFeatures.AZALEA_TREE);

	private final ResourceKey<ConfiguredFeature<?, ?>> megaTree;
	private final ResourceKey<ConfiguredFeature<?, ?>> tree;

	private TreeGrower(ResourceKey<ConfiguredFeature<?, ?>> megaTree, ResourceKey<ConfiguredFeature<?, ?>> tree) {
		this.megaTree = megaTree;
		this.tree = tree;
	}

	/**
	 * Random and flowers are ignored here, so this always gives the one tree; Minecraft may by
	 * chance pick a secondary tree or one with a bee nest, so an oak sapling sometimes grows a
	 * fancy oak.
	 */
	private ResourceKey<ConfiguredFeature<?, ?>> getConfiguredFeature(RandomSource random, boolean flowers) {
		return tree;
	}

	/**
	 * Random is ignored here too, where Minecraft may by chance pick a secondary mega tree.
	 */
	private ResourceKey<ConfiguredFeature<?, ?>> getConfiguredMegaFeature(RandomSource random) {
		return megaTree;
	}

	/**
	 * A 2x2 of these saplings with pos in it grows the big tree from its north-west corner; otherwise the sapling
	 * grows the single tree. The saplings are restored when the tree cannot be placed.
	 */
	public boolean growTree(ServerLevel level, ChunkGenerator chunkGenerator, BlockPos pos, BlockState state, RandomSource random) {
		ResourceKey<ConfiguredFeature<?, ?>> mega = getConfiguredMegaFeature(random);
		if (mega != null) {
			for (int dx = 0; dx >= -1; dx--) {
				for (int dz = 0; dz >= -1; dz--) {
					BlockPos corner = pos.offset(dx, 0, dz);
					if (isTwoByTwo(level, corner, state)) {
						return place(level, chunkGenerator, random, mega, corner, state, corner, corner.east(), corner.south(), corner.south().east());
					}
				}
			}
		}
		ResourceKey<ConfiguredFeature<?, ?>> single = getConfiguredFeature(random, false);
		return single != null && place(level, chunkGenerator, random, single, pos, state, pos);
	}

	private static boolean isTwoByTwo(ServerLevel level, BlockPos corner, BlockState state) {
		return level.getBlockState(corner).is(state.getBlock()) && level.getBlockState(corner.east()).is(state.getBlock())
				&& level.getBlockState(corner.south()).is(state.getBlock()) && level.getBlockState(corner.south().east()).is(state.getBlock());
	}

	private static boolean place(ServerLevel level, ChunkGenerator generator, RandomSource random, ResourceKey<ConfiguredFeature<?, ?>> key,
			BlockPos origin, BlockState sapling, BlockPos... saplings) {
		Holder<ConfiguredFeature<?, ?>> feature = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(key).orElse(null);
		if (feature == null) {
			return false;
		}
		for (BlockPos p : saplings) {
			level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		if (feature.value().place(level, generator, random, origin)) {
			return true;
		}
		for (BlockPos p : saplings) {
			level.setBlock(p, sapling, Block.UPDATE_CLIENTS);
		}
		return false;
	}
}
