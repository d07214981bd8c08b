/* Stand-in for Minecraft's LevelChunk (Minecraft cannot be had here): a chunk of a level whose blocks live in the level. */
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
	private final Level level;
	private long inhabitedTime;

	public LevelChunk(Level level, ChunkPos pos) {
		super(pos, level);
		this.level = level;
	}

	/** Ticks a player has spent near the chunk. */
	public long getInhabitedTime() {
		return inhabitedTime;
	}

	public void incrementInhabitedTime(long ticks) {
		inhabitedTime += ticks;
	}

	public Level getLevel() {
		return level;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return level.getBlockState(pos);
	}

	@Override
	public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
		BlockState old = level.getBlockState(pos);
		level.setBlock(pos, state, flags);
		return old;
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return level.getBlockEntity(pos);
	}

	/** The level's block entities inside this chunk. */
	@Override
	public Map<BlockPos, BlockEntity> getBlockEntities() {
		Map<BlockPos, BlockEntity> out = new HashMap<>();
		level.blockEntities().forEach((pos, entity) -> {
			if (pos.getX() >> 4 == chunkPos.x() && pos.getZ() >> 4 == chunkPos.z()) out.put(pos, entity);
		});
		return out;
	}
}
