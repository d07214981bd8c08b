package syvenia.mixin;

import syvenia.MinimalStronghold;
import syvenia.VoidHeights;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(StructureStart.class)
public abstract class StructureStartPieceMixin {
    /**
     * Replaces each piece's postProcess call in placeInChunk. A piece that MinimalStronghold skips
     * places nothing; any other piece is placed inside a VoidHeights scope of its own.
     */
    @Redirect(method = "placeInChunk", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/levelgen/structure/StructurePiece;postProcess(Lnet/minecraft/world/level/WorldGenLevel;Lnet/minecraft/world/level/StructureManager;Lnet/minecraft/world/level/chunk/ChunkGenerator;Lnet/minecraft/util/RandomSource;Lnet/minecraft/world/level/levelgen/structure/BoundingBox;Lnet/minecraft/world/level/ChunkPos;Lnet/minecraft/core/BlockPos;)V"))
    private void ghost_sky$placePiece(StructurePiece piece, WorldGenLevel level, StructureManager structureManager,
            ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
        if (MinimalStronghold.skipPiece(piece)) {
            return;
        }
        // The scope is closed even if the piece throws, so begin and end stay paired.
        VoidHeights.begin(piece);
        try {
            piece.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, referencePos);
        } finally {
            VoidHeights.end();
        }
    }
}
