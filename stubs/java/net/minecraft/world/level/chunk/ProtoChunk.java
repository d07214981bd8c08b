/* Stand-in for Minecraft's ProtoChunk (Minecraft cannot be had here): a detached chunk keeping its own blocks in a map. */
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.blending.BlendingData;

public class ProtoChunk extends ChunkAccess {
	private final Map<Long, BlockState> blocks = new HashMap<>();

	/**
	 * upgradeData, containers and blendingData are ignored, and blocks sit in a map keyed by
	 * packed position without any build height check.
	 */
	public ProtoChunk(ChunkPos pos, UpgradeData upgradeData, LevelHeightAccessor level, PalettedContainerFactory containers,
			BlendingData blendingData) {
		super(pos, level);
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
	}

	@Override
	public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
		BlockState old = state.isAir() ? blocks.remove(pos.asLong()) : blocks.put(pos.asLong(), state);
		return old == null ? Blocks.AIR.defaultBlockState() : old;
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		// Block entities are never kept: this gives null and getBlockEntities an empty map, while
		// Minecraft's ProtoChunk stores them.
		return null;
	}

	@Override
	public Map<BlockPos, BlockEntity> getBlockEntities() {
		return Map.of();
	}
}
