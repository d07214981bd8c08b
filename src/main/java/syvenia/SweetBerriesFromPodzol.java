/*
 * Places a sweet berry bush above podzol when an item stack is used on it, if the world config
 * allows it, the block above is air and the biome places one of two vanilla berry patch features.
 * tryGrowBush checks these in that order and returns false at the first failure. It changes the
 * world only on a server level, but returns true on any level once every check passes.
 */
package syvenia;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Grows a sweet berry bush on podzol when the item is used on it, in biomes
 * that generate berry patches, if the world config enables it.
 */
public final class SweetBerriesFromPodzol {

	/**
	 * The two placed-feature keys that hasBerryGeneration compares against; a biome with either
	 * one counts as growing berries.
	 */
	private static final ResourceKey<PlacedFeature> PATCH_BERRY_COMMON = ResourceKey.create(
			Registries.PLACED_FEATURE, Identifier.fromNamespaceAndPath("minecraft", "patch_berry_common"));
	private static final ResourceKey<PlacedFeature> PATCH_BERRY_RARE = ResourceKey.create(
			Registries.PLACED_FEATURE, Identifier.fromNamespaceAndPath("minecraft", "patch_berry_rare"));

	private SweetBerriesFromPodzol() {
	}

	public static boolean tryGrowBush(ItemStack stack, Level level, BlockPos pos) {
		if (!SyveNiaWorldConfig.isSweetBerriesFromPodzol()) {
			return false;
		}
		if (!level.getBlockState(pos).is(Blocks.PODZOL) || !level.getBlockState(pos.above()).isAir()) {
			return false;
		}
		if (!hasBerryGeneration(level.getBiome(pos))) {
			return false;
		}
		// Only a server level places the bush, takes one item from the stack and grants the
		// advancement; a client level still reaches the true return.
		if (level instanceof ServerLevel world) {
			world.setBlock(pos.above(), Blocks.SWEET_BERRY_BUSH.defaultBlockState(), Block.UPDATE_ALL);
			stack.shrink(1);
			SyveNia.LOGGER.info("[SyveNia] sweet berry bush sprouted from podzol at {}", pos.above());
			GhostAdvancements.grantAll(world, "sweet_berries_from_podzol");
		}
		return true;
	}

	// True if any generation step of the biome places a berry patch
	private static boolean hasBerryGeneration(Holder<Biome> biome) {
		// Each generation step is one holder set. Features with no registry key yield an empty
		// unwrapKey and are skipped.
		for (HolderSet<PlacedFeature> step : biome.value().getGenerationSettings().features()) {
			for (Holder<PlacedFeature> feature : step) {
				Optional<ResourceKey<PlacedFeature>> key = feature.unwrapKey();
				if (key.isPresent() && (key.get().equals(PATCH_BERRY_COMMON) || key.get().equals(PATCH_BERRY_RARE))) {
					return true;
				}
			}
		}
		return false;
	}
}
