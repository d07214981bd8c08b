package syvenia;

import syvenia.worldgen.VoidChunkGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChorusFlowerBlock;

/**
 * On void worlds, every created exit gateway grows a chorus tree beside
 * itself, on end stone placed next to the gateway if needed.
 */
public final class ChorusTreeFromGateway {

    /** How far from the gateway's axis the tree stands. */
    private static final int TREE_OFFSET = 4;

    /** Horizontal spread limit passed to the chorus plant generator. */
    private static final int MAX_HORIZONTAL = 4;

    /**
     * Static, so this warning is logged at most once while the class is loaded.
     */
    private static boolean warnedNoGround;

    private ChorusTreeFromGateway() {
    }

    /** Called once an exit gateway has been created. */
    public static void onExitCreated(ServerLevel level, BlockPos exitPos) {
        if (!SyveNiaWorldConfig.isChorusTreeFromGateway()) {
            return;
        }
        // Only on void worlds.
        if (!(level.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) {
            return;
        }

        // Scans down from one block below the exit to the world minimum, inclusive.
        BlockPos ground = topSolidBelow(level, exitPos.getX(), exitPos.getZ(), exitPos.getY() - 1);
        if (ground == null) {
            if (!warnedNoGround) {
                warnedNoGround = true;
                SyveNia.LOGGER.warn("[SyveNia] no ground below gateway exit {}; skipping chorus tree",
                        exitPos);
            }
            return;
        }

        // TREE_OFFSET blocks along +X; with nothing solid there, use the
        // height of the ground below the gateway.
        BlockPos ref = topSolidBelow(level, exitPos.getX() + TREE_OFFSET, exitPos.getZ(),
                exitPos.getY() - 1);
        // With nothing solid 4 blocks along +X, the ground height is reused. An exit at x=100 with
        // ground at y=60 gives ref (104, 60, z).
        if (ref == null) {
            ref = new BlockPos(exitPos.getX() + TREE_OFFSET, ground.getY(), exitPos.getZ());
        }
        // Whatever block sits at ref becomes end stone. UPDATE_CLIENTS sends the change to clients
        // without neighbour updates.
        if (!level.getBlockState(ref).is(Blocks.END_STONE)) {
            level.setBlock(ref, Blocks.END_STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        BlockPos plant = ref.above();
        // The end stone stays placed even when no tree can grow above it.
        if (!level.isEmptyBlock(plant)) {
            SyveNia.LOGGER.warn("[SyveNia] gateway exit {} has no room for chorus tree at {}",
                    exitPos, plant);
            return;
        }
        ChorusFlowerBlock.generatePlant(level, plant, level.getRandom(), MAX_HORIZONTAL);
        SyveNia.LOGGER.info("[SyveNia] chorus tree planted at gateway exit {}", plant);
    }

    /** The topmost non-air block at or below startY, or null if there is none. */
    private static BlockPos topSolidBelow(ServerLevel level, int x, int z, int startY) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = startY; y >= level.getMinY(); y--) {
            pos.set(x, y, z);
            if (!level.getBlockState(pos).isAir()) {
                return pos.immutable();
            }
        }
        return null;
    }
}
