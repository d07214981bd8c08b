/*
 * Stops structures from being built in chunks generated by VoidChunkGenerator unless
 * SkyRules.isRealInVoid accepts the structure's registry id. The check runs at the start of
 * StructureStart.placeInChunk, so a rejected structure still exists as a start but places no
 * blocks. Other chunk generators are left untouched.
 */
package syvenia.mixin;

import syvenia.SkyRules;
import syvenia.worldgen.VoidChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructureStart.class)
public abstract class StructureStartMixin {
    @Inject(method = "placeInChunk", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$skipPlacement(
        WorldGenLevel level,
        StructureManager structureManager,
        ChunkGenerator chunkGenerator,
        RandomSource random,
        BoundingBox chunkBox,
        ChunkPos chunkPos,
        CallbackInfo ci
    ) {
        // The id is resolved through the level's structure registry and not cached, so it is
        // looked up once per chunk placement.
        Structure structure = ((StructureStart) (Object) this).getStructure();
        Identifier key = level.registryAccess()
            .lookupOrThrow(Registries.STRUCTURE)
            .getKey(structure);
        // A structure without a registry id is always placed normally.
        if (key == null) {
            return;
        }

        if (isGhost(chunkGenerator, key.toString())) {
            // Cancelling here skips the whole placeInChunk body, so none of the structure's pieces
            // write anything into this chunk.
            ci.cancel();
        }
    }

    /**
     * This returns true only for void generators whose structure id SkyRules does not accept. For
     * example, any structure under a different generator gets false.
     */
    private static boolean isGhost(ChunkGenerator generator, String key) {
        if (generator instanceof VoidChunkGenerator) {
            return !SkyRules.isRealInVoid(key);
        }
        return false;
    }
}
