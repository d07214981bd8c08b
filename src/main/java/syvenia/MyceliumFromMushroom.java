/*
 * Turns ground around a freshly grown huge mushroom into mycelium, but only when growth succeeded,
 * the setting is on and the mushroom stands in a mushroom fields biome. afterGrowMushroom walks a
 * 5×5 square centred under the mushroom, skipping its four corners, which leaves 21 columns. It
 * hands each column to convertColumn and counts the conversions. Only when at least one column
 * changed does it log the count and grant the mycelium advancement.
 */
package syvenia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MyceliumFromMushroom {
    private MyceliumFromMushroom() {
    }

    public static void afterGrowMushroom(ServerLevel level, BlockPos pos, boolean growSucceeded) {
        if (!growSucceeded || !SyveNiaWorldConfig.isMyceliumFromMushroom()) return;

        if (!level.getBiome(pos).is(Biomes.MUSHROOM_FIELDS)) return;

        BlockPos ground = pos.below();
        int converted = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Only the four corners have both offsets equal to ±2, so 25 − 4 = 21 columns are
                // checked.
                if (Math.abs(dx) == 2 && Math.abs(dz) == 2) continue;
                if (convertColumn(level, ground.offset(dx, 0, dz))) converted++;
            }
        }
        if (converted > 0) {
            SyveNia.LOGGER.info("[SyveNia] huge mushroom spread mycelium over {} blocks at {}", converted, ground);
            GhostAdvancements.grantAll(level, "mycelium_from_mushroom");
        }
    }

    // Scans from two above down to three below and turns the first substrate block into mycelium.
    private static boolean convertColumn(ServerLevel level, BlockPos base) {
        // Six heights, from two above the ground level down to three below it.
        for (int y = 2; y >= -3; y--) {
            BlockPos p = base.above(y);
            BlockState state = level.getBlockState(p);
            // A column already topped with mycelium is left as it is.
            if (state.is(Blocks.MYCELIUM)) return false;
            if (state.is(BlockTags.SUBSTRATE_OVERWORLD)) {
                level.setBlock(p, Blocks.MYCELIUM.defaultBlockState(), Block.UPDATE_ALL);
                return true;
            }
            // Non-air blocks at or above ground level, such as a mushroom stem, are passed over.
            // The first non-substrate solid block below ground ends the search, so the scan never
            // reaches through it.
            if (!state.isAir() && y < 0) break;
        }
        return false;
    }
}
