/* Stand-in for Minecraft's ChunkScanAccess (Minecraft cannot be had here): reads a stored chunk's data without loading the chunk. */
package net.minecraft.world.level.chunk.storage;

import java.util.concurrent.CompletableFuture;
import net.minecraft.nbt.StreamTagVisitor;
import net.minecraft.world.level.ChunkPos;

public interface ChunkScanAccess {
	/** Shows the chunk's data to the visitor, if the chunk is stored; done when the future completes. */
	CompletableFuture<Void> scanChunk(ChunkPos pos, StreamTagVisitor visitor);
}
