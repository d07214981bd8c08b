/*
 * Collects the world-generation objects the biome map needs from the integrated server's level for
 * one dimension. This includes the biome source, the climate sampler, structure state, generator,
 * random state and template manager. Either capture overload returns null when the data cannot be
 * reached, so only singleplayer worlds give a map.
 */
package syvenia.client.map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Snapshot of the singleplayer server's world objects used by the
 * biome map.
 */
public record MapWorld(ServerLevel level, ResourceKey<Level> dimension, long seed,
                       BiomeSource biomeSource, Climate.Sampler sampler,
                       ChunkGeneratorStructureState structureState,
                       RegistryAccess registryAccess,
                       ChunkGenerator chunkGenerator,
                       RandomState randomState,
                       StructureTemplateManager templateManager) {

    /** The player's current dimension, or null while nobody is in-world. */
    public static MapWorld capture(Minecraft minecraft) {
        if (minecraft.player == null) {
            return null;
        }
        // Uses the dimension the client player is in now.
        return capture(minecraft, minecraft.player.level().dimension());
    }

    /**
     * The snapshot for the requested dimension, or null when no integrated
     * server or that dimension's level is unavailable.
     */
    public static MapWorld capture(Minecraft minecraft, ResourceKey<Level> dimension) {
        // There is no integrated server in a multiplayer session, so no snapshot is made there.
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            return null;
        }
        // A dimension the server has not loaded, or does not have, gives null rather than an
        // exception.
        ServerLevel level = server.getLevel(dimension);
        if (level == null) {
            return null;
        }
        // The biome source, sampler, generator state and random state all come from the same chunk
        // source, so biome and structure queries match that level's generator.
        ServerChunkCache source = level.getChunkSource();
        return new MapWorld(level, level.dimension(), level.getSeed(),
                source.getGenerator().getBiomeSource(), source.randomState().sampler(),
                source.getGeneratorState(), level.registryAccess(), source.getGenerator(),
                source.randomState(), server.getStructureManager());
    }
}
