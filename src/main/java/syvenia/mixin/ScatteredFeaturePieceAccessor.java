package syvenia.mixin;

import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the scattered feature piece's height position for writing. */
@Mixin(ScatteredFeaturePiece.class)
public interface ScatteredFeaturePieceAccessor {
    /**
     * Setter for the private heightPosition field of a scattered feature piece.
     */
    @Accessor("heightPosition")
    void ghost_sky$setHeightPosition(int heightPosition);
}
