/*
 * Filters individual blocks as any StructurePiece writes them during world generation. Before
 * placeBlock does anything, MinimalStronghold.skipBlock decides from the piece and the block state
 * whether the block is dropped.
 */
package syvenia.mixin;

import syvenia.MinimalStronghold;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructurePiece.class)
public abstract class StructurePieceBlockMixin {
    @Inject(method = "placeBlock", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$filterBlocks(
        WorldGenLevel level,
        BlockState state,
        int x,
        int y,
        int z,
        BoundingBox chunkBox,
        CallbackInfo ci
    ) {
        // The cast through Object is needed because the mixin class is not a StructurePiece at
        // compile time. Cancelling at HEAD means the block is never written, while the piece's
        // other blocks carry on normally.
        if (MinimalStronghold.skipBlock((StructurePiece) (Object) this, state)) {
            ci.cancel();
        }
    }
}
