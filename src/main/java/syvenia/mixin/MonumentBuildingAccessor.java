/*
 * Gives read access to an ocean monument building's list of child structure pieces.
 */
package syvenia.mixin;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the ocean monument building's child pieces. */
@Mixin(OceanMonumentPieces.MonumentBuilding.class)
public interface MonumentBuildingAccessor {
    /**
     * The accessor returns the field's own list, so changes made through it affect the building's
     * pieces.
     */
    @Accessor("childPieces")
    List<StructurePiece> ghost_sky$getChildPieces();
}
