/*
 * Short-circuits WorldGenRegion.getHeight while a VoidHeights scope is open and the level's
 * generator is a VoidChunkGenerator. The first query for each heightmap type asks the generator
 * for its base height at the scope's center and stores the result in the scope. Later queries of
 * that type reuse the stored value. Outside a scope, or with any other generator, the vanilla
 * lookup runs.
 */
package syvenia.mixin;

import syvenia.VoidHeights;
import syvenia.worldgen.VoidChunkGenerator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Inside an active {@link VoidHeights} scope on a {@link VoidChunkGenerator},
 * region height queries are answered from the generator's base height at the
 * scope's center, cached per heightmap type.
 */
@Mixin(WorldGenRegion.class)
public abstract class WorldGenRegionHeightMixin {
    /**
     * This is the server level behind the region. It supplies both the chunk generator and the
     * random state.
     */
    @Shadow
    @Final
    private ServerLevel level;

    @Inject(method = "getHeight(Lnet/minecraft/world/level/levelgen/Heightmap$Types;II)I",
            at = @At("HEAD"), cancellable = true)
    private void ghost_sky$analyticHeight(Heightmap.Types type, int x, int z, CallbackInfoReturnable<Integer> cir) {
        VoidHeights.Scope scope = VoidHeights.current();
        // A null scope means nothing opened one, so the vanilla heightmap lookup stays in effect.
        if (scope == null) {
            return;
        }
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        if (!(generator instanceof VoidChunkGenerator)) {
            return;
        }
        int cached = scope.cached(type);
        // Integer.MIN_VALUE is the scope's marker for a type with no stored height yet.
        if (cached != Integer.MIN_VALUE) {
            cir.setReturnValue(cached);
            return;
        }
        // The x and z arguments are ignored. For example, getHeight(WORLD_SURFACE, 100, -40) and
        // getHeight(WORLD_SURFACE, 0, 0) both return the height at the scope center. The cast
        // through Object passes this region as the height accessor.
        int base = generator.getBaseHeight(scope.centerX(), scope.centerZ(), type,
                (LevelHeightAccessor) (Object) this, level.getChunkSource().randomState());
        scope.cache(type, base);
        cir.setReturnValue(base);
    }
}
