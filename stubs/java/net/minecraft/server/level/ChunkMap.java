/* Stand-in for Minecraft's ChunkMap (Minecraft cannot be had here): the chunks a server level holds, which also serve as its chunk storage. */
package net.minecraft.server.level;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkScanAccess;

public class ChunkMap {
	private final Map<Long, LevelChunk> chunks;

	ChunkMap(Map<Long, LevelChunk> chunks) {
		this.chunks = chunks;
	}

	/** Shows a held chunk's saved fields (its InhabitedTime); a chunk not held is not stored, so nothing is shown. */
	public ChunkScanAccess chunkScanner() {
		return (pos, visitor) -> {
			LevelChunk chunk = chunks.get(pos.pack());
			if (chunk != null) {
				CompoundTag tag = new CompoundTag();
				tag.putLong("InhabitedTime", chunk.getInhabitedTime());
				visitor.visitRoot(tag);
			}
			return CompletableFuture.completedFuture(null);
		};
	}
}
