/* Stand-in for Minecraft's WorldGenRegion (Minecraft cannot be had here): the level as seen by one chunk's generation steps; everything goes to the level. */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

public class WorldGenRegion implements WorldGenLevel {
	private final ServerLevel level;

	/** center: the chunk being generated (the level's map holds every chunk's blocks, so it is not kept). */
	public WorldGenRegion(ServerLevel level, ChunkAccess center) {
		this.level = level;
	}

	@Override
	public ServerLevel getLevel() {
		return level;
	}

	@Override
	public long getSeed() {
		return level.getSeed();
	}

	/** Heights of chunks that already have their terrain; never generates further. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		return level.getChunk(x >> 4, z >> 4, ChunkStatus.CARVERS).getHeight(type, x & 15, z & 15);
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return level.getBlockState(pos);
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return level.getBlockEntity(pos);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return level.setBlock(pos, state, flags);
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		return level.addFreshEntity(entity);
	}

	@Override
	public RandomSource getRandom() {
		return level.getRandom();
	}

	@Override
	public MinecraftServer getServer() {
		return level.getServer();
	}

	@Override
	public Holder<Biome> getBiome(BlockPos pos) {
		return level.getBiome(pos);
	}

	@Override
	public RegistryAccess registryAccess() {
		return level.registryAccess();
	}

	@Override
	public int getSeaLevel() {
		return level.getSeaLevel();
	}

	@Override
	public ChunkAccess getChunk(int x, int z, ChunkStatus status) {
		return level.getChunk(x, z, status);
	}

	@Override
	public int getMinY() {
		return level.getMinY();
	}

	@Override
	public int getHeight() {
		return level.getHeight();
	}
}
