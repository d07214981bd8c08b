/*
 * Gives read access to a shipwreck piece's beached flag and write access to its height-adjusted
 * flag.
 */
package syvenia.mixin;

import net.minecraft.world.level.levelgen.structure.structures.ShipwreckPieces;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the shipwreck piece's beached flag and height-adjusted flag. */
@Mixin(ShipwreckPieces.ShipwreckPiece.class)
public interface ShipwreckPieceAccessor {
    @Accessor("isBeached")
    boolean ghost_sky$isBeached();

    /**
     * Only a setter exists for this flag, so it can be written but not read through this
     * interface.
     */
    @Accessor("heightAdjusted")
    void ghost_sky$setHeightAdjusted(boolean value);
}
