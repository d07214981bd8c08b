/*
 * Stand-in for Minecraft's ChunkMap (Minecraft cannot be had here): the chunks a server level holds, saved to the region files of
 * its folder in the plainest form: "r.X.Z.mca" starts with a 4 KiB table of 1024 ints (entry x + 32 z of the region's chunks,
 * nonzero where the chunk is stored), then holds each chunk's InhabitedTime as a long, in the same order.
 */
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkScanAccess;

public class ChunkMap {
	private static final int TABLE = 4096;
	private final Map<Long, LevelChunk> chunks;
	private final Path regionFolder;

	ChunkMap(Map<Long, LevelChunk> chunks, Path regionFolder) {
		this.chunks = chunks;
		this.regionFolder = regionFolder;
	}

	private Path file(ChunkPos pos) {
		return regionFolder.resolve("r." + (pos.x() >> 5) + "." + (pos.z() >> 5) + ".mca");
	}

	private static int index(ChunkPos pos) {
		return (pos.x() & 31) + (pos.z() & 31) * 32;
	}

	private byte[] read(Path file) {
		try {
			return Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[TABLE + 1024 * 8];
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The stored chunk's InhabitedTime; -1 when the chunk is not stored. */
	long storedInhabitedTime(ChunkPos pos) {
		ByteBuffer region = ByteBuffer.wrap(read(file(pos)));
		return region.getInt(index(pos) * 4) == 0 ? -1 : region.getLong(TABLE + index(pos) * 8);
	}

	/** Shows a stored chunk's saved fields (its InhabitedTime); a chunk not stored shows nothing. */
	public ChunkScanAccess chunkScanner() {
		return (pos, visitor) -> {
			long inhabited = storedInhabitedTime(pos);
			if (inhabited >= 0) {
				CompoundTag tag = new CompoundTag();
				tag.putLong("InhabitedTime", inhabited);
				visitor.visitRoot(tag);
			}
			return CompletableFuture.completedFuture(null);
		};
	}

	/** Writes every held chunk into its region file; chunks stored before and not held now stay as they were. */
	public void saveAllChunks(boolean flush) {
		Map<Path, ByteBuffer> regions = new HashMap<>();
		for (LevelChunk chunk : chunks.values()) {
			ByteBuffer region = regions.computeIfAbsent(file(chunk.getPos()), file -> ByteBuffer.wrap(read(file)));
			region.putInt(index(chunk.getPos()) * 4, 1);
			region.putLong(TABLE + index(chunk.getPos()) * 8, chunk.getInhabitedTime());
		}
		try {
			Files.createDirectories(regionFolder);
			for (Map.Entry<Path, ByteBuffer> region : regions.entrySet()) {
				// written whole, then moved in place, so a reader never sees a file in part
				Path written = Files.write(regionFolder.resolve(region.getKey().getFileName() + ".tmp"), region.getValue().array());
				Files.move(written, region.getKey(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
