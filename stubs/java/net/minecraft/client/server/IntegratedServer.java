/* Stand-in for Minecraft's IntegratedServer (Minecraft cannot be had here): the server of a singleplayer world, ticked by the client. */
package net.minecraft.client.server;

import java.nio.file.Path;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.WorldDimensions;

public class IntegratedServer extends MinecraftServer {
	public IntegratedServer(Path worldPath, Identifier worldPreset, WorldDimensions newDimensions, long newSeed) {
		super(worldPath, worldPreset, newDimensions, newSeed, false);
	}
}
