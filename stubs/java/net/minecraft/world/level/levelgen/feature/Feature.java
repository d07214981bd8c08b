/* Stand-in for Minecraft's Feature (Minecraft cannot be had here): a kind of thing placed into the world at a position. */
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
	public static final Feature<NoneFeatureConfiguration> CORAL_TREE = new CoralFeature(CoralFeature.TREE);
	public static final Feature<NoneFeatureConfiguration> CORAL_CLAW = new CoralFeature(CoralFeature.CLAW);
	public static final Feature<NoneFeatureConfiguration> CORAL_MUSHROOM = new CoralFeature(CoralFeature.MUSHROOM);
	public static final Feature<NoneFeatureConfiguration> END_ISLAND = new EndIslandFeature();
	public static final Feature<NoneFeatureConfiguration> BONUS_CHEST = new BonusChestFeature();
	public static final Feature<GeodeConfiguration> GEODE = new GeodeFeature();
	public static final Feature<TreeConfiguration> TREE = new TreeFeature();
	public static final Feature<SimpleBlockConfiguration> SIMPLE_BLOCK = new SimpleBlockFeature();

	/** Whether anything was placed. */
	public abstract boolean place(FeaturePlaceContext<FC> context);

	/**
	 * Skips Minecraft's ensureCanWrite check on the origin, so placement is never refused for
	 * lying outside the writable region.
	 */
	public boolean place(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		return place(new FeaturePlaceContext<>(level, generator, random, origin, config));
	}
}
