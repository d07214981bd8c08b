/* Stand-in for Minecraft's SectionPos (Minecraft cannot be had here): a 16x16x16 section's coordinates. */
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public record SectionPos(int x, int y, int z) {
	public static int blockToSectionCoord(int block) {
		return block >> 4;
	}

	public static SectionPos of(BlockPos pos) {
		return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
	}

	public static SectionPos of(ChunkPos chunk, int sectionY) {
		return new SectionPos(chunk.x(), sectionY, chunk.z());
	}

	/** The lowest section of a chunk. */
	public static SectionPos bottomOf(ChunkAccess chunk) {
		return of(chunk.getPos(), chunk.getMinSectionY());
	}

	public BlockPos origin() {
		return new BlockPos(x << 4, y << 4, z << 4);
	}
}
