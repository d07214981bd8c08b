/* Stand-in for Minecraft's ClientLevel (Minecraft cannot be had here): the client's view of a level, read through to the integrated server's level of the same dimension. */
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ClientLevel extends Level {
	/**
	 * Every read below goes straight to this server level, so a change on the server shows at
	 * once; Minecraft's client level keeps its own chunks, filled from what the server sends.
	 */
	private final ServerLevel serverLevel;

	public ClientLevel(ServerLevel serverLevel) {
		super(serverLevel.dimension(), serverLevel.dimensionType(), serverLevel.registryAccess(), true);
		this.serverLevel = serverLevel;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return serverLevel.getBlockState(pos);
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return serverLevel.getBlockEntity(pos);
	}

	@Override
	public List<Entity> getAllEntities() {
		return serverLevel.getAllEntities();
	}

	@Override
	public Holder<Biome> getBiome(BlockPos pos) {
		return serverLevel.getBiome(pos);
	}

	@Override
	public int getSeaLevel() {
		return serverLevel.getSeaLevel();
	}

	@Override
	public ChunkAccess getChunk(int x, int z, ChunkStatus status) {
		return serverLevel.getChunk(x, z, status);
	}

	@Override
	public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
		return serverLevel.getChunk(x, z, status, create);
	}

	@Override
	public int getBrightness(LightLayer layer, BlockPos pos) {
		return serverLevel.getBrightness(layer, pos);
	}

	@Override
	public long getGameTime() {
		return serverLevel.getGameTime();
	}
}
