/* Stand-in for Minecraft's GeodeFeature (Minecraft cannot be had here): a hollow amethyst geode shaped by distance to random points. */
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GeodeCrackSettings;
import net.minecraft.world.level.levelgen.GeodeLayerSettings;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Each cell sums 1/sqrt(distance² + offset) over the points (plus noise): a high sum is the hollow
 * inside, then amethyst, then the smooth basalt shell. The random draws come in this order: point
 * count, crack size, crack chance, point offsets, crack side, then per amethyst cell.
 */
public class GeodeFeature extends Feature<GeodeConfiguration> {
	@Override
	public boolean place(FeaturePlaceContext<GeodeConfiguration> context) {
		GeodeConfiguration config = context.config();
		RandomSource random = context.random();
		BlockPos origin = context.origin();
		WorldGenLevel level = context.level();
		int count = config.distributionPoints().sample(random);
		NormalNoise noise = NormalNoise.create(new WorldgenRandom(new LegacyRandomSource(level.getSeed())), -4, 1.0);
		double d = (double) count / config.outerWallDistance().maxInclusive();
		GeodeLayerSettings layer = config.geodeLayerSettings();
		GeodeCrackSettings crack = config.geodeCrackSettings();
		double inner = 1 / Math.sqrt(layer.filling);
		double middle = 1 / Math.sqrt(layer.innerLayer + d);
		double outer = 1 / Math.sqrt(layer.outerLayer + d);
		double crackSize = 1 / Math.sqrt(crack.baseCrackSize + random.nextDouble() / 2 + (count > 3 ? d : 0));
		boolean cracked = random.nextFloat() < crack.generateCrackChance;
		List<BlockPos> points = new ArrayList<>();
		List<Integer> offsets = new ArrayList<>();
		int invalid = 0;
		for (int i = 0; i < count; i++) {
			BlockPos p = origin.offset(config.outerWallDistance().sample(random), config.outerWallDistance().sample(random),
					config.outerWallDistance().sample(random));
			points.add(p);
			offsets.add(config.pointOffset().sample(random));
			// Only air and bedrock count here; Minecraft counts air and blocks in the geode
			// invalid-blocks tag.
			if (level.getBlockState(p).isAir() || level.getBlockState(p).is(Blocks.BEDROCK)) invalid++;
		}
		List<BlockPos> cracks = new ArrayList<>();
		if (cracked) {
			int side = random.nextInt(4);
			int off = count * 2 + 1;
			int cx = side == 0 || side == 2 ? off : 0, cz = side == 1 || side == 2 ? off : 0;
			for (int y : new int[] {7, 5, 1}) cracks.add(origin.offset(cx, y, cz));
		}
		// a geode in open air (or in the void) is not placed
		if (invalid > config.invalidBlocksThreshold()) return false;
		List<BlockPos> buds = new ArrayList<>();
		for (BlockPos cell : BlockPos.betweenClosed(origin.offset(config.minGenOffset(), config.minGenOffset(), config.minGenOffset()),
				origin.offset(config.maxGenOffset(), config.maxGenOffset(), config.maxGenOffset()))) {
			double n = noise.getValue(cell.getX(), cell.getY(), cell.getZ()) * config.noiseMultiplier();
			double sum = 0, crackSum = 0;
			for (int i = 0; i < points.size(); i++) sum += Mth.invSqrt(cell.distSqr(points.get(i)) + offsets.get(i)) + n;
			if (sum < outer) continue;
			BlockPos pos = cell.immutable();
			if (cracked && sum < inner) {
				for (BlockPos c : cracks) crackSum += Mth.invSqrt(cell.distSqr(c) + crack.crackPointOffset) + n;
				if (crackSum >= crackSize) {
					set(level, pos, Blocks.AIR.defaultBlockState());
					continue;
				}
			}
			// Block kinds are fixed here, with no calcite layer; Minecraft takes each layer's
			// blocks from the configuration and puts its middle layer between amethyst and basalt.
			if (sum >= inner) {
				set(level, pos, Blocks.AIR.defaultBlockState());
			} else if (sum >= middle) {
				boolean alternate = random.nextFloat() < config.useAlternateLayer0Chance();
				set(level, pos, (alternate ? Blocks.BUDDING_AMETHYST : Blocks.AMETHYST_BLOCK).defaultBlockState());
				if ((!config.placementsRequireLayer0Alternate() || alternate) && random.nextFloat() < config.usePotentialPlacementsChance()) {
					buds.add(pos);
				}
			} else {
				set(level, pos, Blocks.SMOOTH_BASALT.defaultBlockState());
			}
		}
		// Clusters go only on top here; Minecraft's tries each direction for a free neighbour and
		// faces a random inner placement that way.
		for (BlockPos bud : buds) {
			if (level.getBlockState(bud.above()).isAir()) set(level, bud.above(), Blocks.AMETHYST_CLUSTER.defaultBlockState());
		}
		return true;
	}

	private static void set(WorldGenLevel level, BlockPos pos, BlockState state) {
		level.setBlock(pos, state, Block.UPDATE_CLIENTS);
	}
}
