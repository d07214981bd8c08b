/*
 * Moves freshly generated structure pieces to sensible heights when the chunk generator is a
 * VoidChunkGenerator. After Structure.generate returns, it inspects the StructureStart. An igloo
 * is shifted as a whole against the surface height at its top piece. Otherwise, each
 * scattered-feature, shipwreck and ocean-ruin piece is re-anchored on heights sampled from the
 * generator's base height. Every height comes from ChunkGenerator.getBaseHeight via column, so the
 * results depend on the generator's heightmap answers and not on placed blocks.
 */
package syvenia.mixin;

import syvenia.worldgen.VoidChunkGenerator;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ScatteredFeaturePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.structures.IglooPieces;
import net.minecraft.world.level.levelgen.structure.structures.OceanRuinPieces;
import net.minecraft.world.level.levelgen.structure.structures.ShipwreckPieces;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Structure.class)
public abstract class StructureVoidHeightMixin {
    /**
     * This injects at RETURN so it can adjust the already-built start before it is stored or
     * placed.
     */
    @Inject(method = "generate", at = @At("RETURN"))
    private void ghost_sky$fixVoidPieceHeight(
        Holder<Structure> type,
        ResourceKey<Level> level,
        RegistryAccess registryAccess,
        ChunkGenerator chunkGenerator,
        BiomeSource biomeSource,
        RandomState randomState,
        StructureTemplateManager templateManager,
        long seed,
        ChunkPos chunkPos,
        int references,
        LevelHeightAccessor heightAccessor,
        Predicate<Holder<Biome>> validBiome,
        CallbackInfoReturnable<StructureStart> cir
    ) {
        if (!(chunkGenerator instanceof VoidChunkGenerator)) {
            return;
        }

        StructureStart start = cir.getReturnValue();
        // Invalid or missing starts have no pieces worth moving.
        if (start == null || !start.isValid()) {
            return;
        }

        List<StructurePiece> pieces = start.getPieces();
        if (pieces.isEmpty()) {
            return;
        }

        // An igloo is recognised by its first piece. Its last piece's box is used as the reference
        // for the whole group, and all pieces move by the same offset so their relative layout is
        // kept.
        if (pieces.get(0) instanceof IglooPieces.IglooPiece) {
            BoundingBox topBox = pieces.get(pieces.size() - 1).getBoundingBox();
            int cx = (topBox.minX() + topBox.maxX()) / 2;
            int cz = (topBox.minZ() + topBox.maxZ()) / 2;
            int surface = column(chunkGenerator, cx, cz, Heightmap.Types.WORLD_SURFACE_WG, heightAccessor, randomState);

            final int top = 90;
            final int iglooOffsetGap = 1;
            // For example, a surface of 70 gives dy = 70 - 90 - 1 = -21, so every piece drops by
            // 21 blocks.
            int dy = surface - top - iglooOffsetGap;

            for (StructurePiece piece : pieces) {
                piece.move(0, dy, 0);
            }
            // Returning here keeps igloo pieces out of the per-type fixes below.
            return;
        }

        // Pieces of any other type are left where generate put them.
        for (StructurePiece piece : pieces) {
            if (piece instanceof ScatteredFeaturePiece scatteredFeature) {
                ghost_sky$fixScatteredFeature(scatteredFeature, chunkGenerator, heightAccessor, randomState);
            } else if (piece instanceof ShipwreckPieces.ShipwreckPiece shipwreck) {
                ghost_sky$fixShipwreck(shipwreck, chunkGenerator, heightAccessor, randomState);
            } else if (piece instanceof OceanRuinPieces.OceanRuinPiece ruin) {
                ghost_sky$fixOceanRuin(ruin, chunkGenerator, heightAccessor, randomState);
            }
        }
    }

    /**
     * The ground height is the truncated mean of the four corner columns. For example, corners of
     * 60, 62, 64 and 66 give 252 / 4 = 63. The stored height position and the box are both
     * updated, so later placement and the box agree on the ground level.
     */
    private static void ghost_sky$fixScatteredFeature(
            ScatteredFeaturePiece piece, ChunkGenerator generator, LevelHeightAccessor world, RandomState random) {
        BoundingBox box = piece.getBoundingBox();
        int groundY = 0;
        groundY += column(generator, box.minX(), box.minZ(), Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, world, random);
        groundY += column(generator, box.maxX(), box.minZ(), Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, world, random);
        groundY += column(generator, box.minX(), box.maxZ(), Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, world, random);
        groundY += column(generator, box.maxX(), box.maxZ(), Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, world, random);
        groundY /= 4;

        ((ScatteredFeaturePieceAccessor) piece).ghost_sky$setHeightPosition(groundY);
        // The box is shifted by the difference, so its minY becomes groundY.
        box.move(0, groundY - box.minY(), 0);
    }

    /**
     * Beached wrecks are sunk relative to the lowest surface sample. Other wrecks sit at the mean
     * ocean-floor height of the nine samples. In both cases the box's minY is moved to targetTop.
     */
    private static void ghost_sky$fixShipwreck(
            ShipwreckPieces.ShipwreckPiece piece, ChunkGenerator generator, LevelHeightAccessor world, RandomState random) {
        BoundingBox box = piece.getBoundingBox();
        int targetTop;
        if (((ShipwreckPieceAccessor) piece).ghost_sky$isBeached()) {
            int[] columns = samples(generator, box, Heightmap.Types.WORLD_SURFACE_WG, world, random);
            int lowest = Integer.MAX_VALUE;
            for (int column : columns) {
                lowest = Math.min(lowest, column);
            }
            // For example, a lowest surface of 64 with a Y span of 10 gives 64 - 5 - 1 = 58.
            targetTop = lowest - box.getYSpan() / 2 - 1;
        } else {
            int[] columns = samples(generator, box, Heightmap.Types.OCEAN_FLOOR_WG, world, random);
            int total = 0;
            for (int column : columns) {
                total += column;
            }
            targetTop = total / columns.length;
        }

        // The piece is marked as height-adjusted after the move, so its own later height
        // adjustment can tell the work is done.
        piece.move(0, targetTop - box.minY(), 0);
        ((ShipwreckPieceAccessor) piece).ghost_sky$setHeightAdjusted(true);
    }

    /**
     * The ruin is anchored on the ocean floor at its template origin. It is lowered to the deepest
     * sampled floor only when that floor is more than 2 below anchorY - 1 and at least two samples
     * lie deeper than anchorY - 3. This keeps one stray low column from dragging the ruin down.
     */
    private static void ghost_sky$fixOceanRuin(
            OceanRuinPieces.OceanRuinPiece piece, ChunkGenerator generator, LevelHeightAccessor world, RandomState random) {
        BoundingBox box = piece.getBoundingBox();
        BlockPos templateOrigin = piece.templatePosition();
        int anchorY = column(generator, templateOrigin.getX(), templateOrigin.getZ(), Heightmap.Types.OCEAN_FLOOR_WG, world, random);

        int[] columns = samples(generator, box, Heightmap.Types.OCEAN_FLOOR_WG, world, random);
        int usableY = anchorY;
        int deep = 0;
        int lowest = Integer.MAX_VALUE;
        for (int column : columns) {
            int floor = column - 1;
            lowest = Math.min(lowest, floor);
            if (floor < anchorY - 3) {
                deep++;
            }
        }
        // For example, with anchorY 40 and two columns of 35 and 36, the floors are 34 and 35.
        // Both are below 37, so deep is 2. Then 40 - 1 - 34 = 5 is more than 2, and usableY
        // becomes 35.
        if (anchorY - 1 - lowest > 2 && deep >= 2) {
            usableY = lowest + 1;
        }
        piece.move(0, usableY - box.minY(), 0);
    }

    /**
     * This always goes through the generator's base height, never through blocks already placed in
     * the world.
     */
    private static int column(ChunkGenerator generator, int x, int z, Heightmap.Types type, LevelHeightAccessor world, RandomState random) {
        return generator.getBaseHeight(x, z, type, world, random);
    }

    /**
     * Samples a 3 by 3 grid at the box's min, middle and max X and Z, giving nine heights. For
     * example, X from 10 to 20 samples 10, 15 and 20, with the middle truncated.
     */
    private static int[] samples(ChunkGenerator generator, BoundingBox box, Heightmap.Types type, LevelHeightAccessor world, RandomState random) {
        int[] xs = {box.minX(), (box.minX() + box.maxX()) / 2, box.maxX()};
        int[] zs = {box.minZ(), (box.minZ() + box.maxZ()) / 2, box.maxZ()};
        int[] columns = new int[xs.length * zs.length];
        int i = 0;
        for (int x : xs) {
            for (int z : zs) {
                columns[i++] = column(generator, x, z, type, world, random);
            }
        }
        return columns;
    }
}
