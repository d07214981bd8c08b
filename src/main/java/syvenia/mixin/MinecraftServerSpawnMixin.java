/*
 * After vanilla chooses the initial spawn, worlds whose generator is the void generator get their
 * respawn point moved onto the spawn island, and its chest is placed. Other worlds return at the
 * first check and keep vanilla's spawn.
 */
package syvenia.mixin;

import syvenia.SyveNia;
import syvenia.worldgen.SpawnIsland;
import syvenia.worldgen.VoidChunkGenerator;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * For the void world, set the spawn point onto the spawn island and place
 * its chest.
 */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerSpawnMixin {

    /**
     * At TAIL, the respawn data set here overwrites whatever vanilla just chose.
     */
    @Inject(method = "setInitialSpawn", at = @At("TAIL"))
    private static void ghost_sky$voidSpawn(ServerLevel level, ServerLevelData levelData,
                                             boolean generateBonusChest, boolean debugWorld, LevelLoadListener loadListener,
                                             CallbackInfo ci) {
        // The void world is recognised by its chunk generator type, not by dimension or level
        // name.
        if (!(level.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) return;

        // The dimension is fixed to the overworld, and yaw and angle are both zero.
        level.setRespawnData(LevelData.RespawnData.of(Level.OVERWORLD, SpawnIsland.SPAWN_POS, 0.0F, 0.0F));
        // Chunk (0, 0) is loaded before placeChest runs, so that chunk exists when the chest is
        // written.
        level.getChunk(0, 0);
        SpawnIsland.placeChest(level);
        SyveNia.LOGGER.info("[SyveNia] void world spawn set to {}", SpawnIsland.SPAWN_POS);
    }
}
