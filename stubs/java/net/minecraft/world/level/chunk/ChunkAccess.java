/* Stand-in for Minecraft's ChunkAccess (Minecraft cannot be had here): a chunk column with its structure starts and references. */
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess implements BlockGetter {
	protected final ChunkPos chunkPos;
	protected final LevelHeightAccessor levelHeightAccessor;
	private final Map<Structure, StructureStart> starts = new HashMap<>();
	private final Map<Structure, LongSet> references = new HashMap<>();
	private ChunkStatus status = ChunkStatus.EMPTY;

	protected ChunkAccess(ChunkPos chunkPos, LevelHeightAccessor levelHeightAccessor) {
		this.chunkPos = chunkPos;
		this.levelHeightAccessor = levelHeightAccessor;
	}

	public ChunkPos getPos() {
		return chunkPos;
	}

	@Override
	public int getMinY() {
		return levelHeightAccessor.getMinY();
	}

	@Override
	public int getHeight() {
		return levelHeightAccessor.getHeight();
	}

	/** Sets a block and returns the one it replaced. */
	public abstract BlockState setBlockState(BlockPos pos, BlockState state, int flags);

	public abstract Map<BlockPos, BlockEntity> getBlockEntities();

	/** One above the highest block of the column that counts for the heightmap; x and z are local (0-15). */
	public int getHeight(Heightmap.Types type, int x, int z) {
		// Scans the column from the top on each call rather than reading a stored heightmap as
		// Minecraft does, and adds x and z to the chunk's corner without masking them, so world
		// coordinates land outside this chunk, where Minecraft masks them with & 15.
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int y = getMaxY(); y >= getMinY(); y--) {
			if (type.isOpaque().test(getBlockState(pos.set(chunkPos.getMinBlockX() + x, y, chunkPos.getMinBlockZ() + z)))) {
				return y + 1;
			}
		}
		return getMinY();
	}

	public ChunkStatus getPersistedStatus() {
		return status;
	}

	public void setPersistedStatus(ChunkStatus status) {
		this.status = status;
	}

	public StructureStart getStartForStructure(Structure structure) {
		return starts.get(structure);
	}

	public void setStartForStructure(Structure structure, StructureStart start) {
		starts.put(structure, start);
	}

	/**
	 * The live map is handed out, so callers can change the stored starts, whereas Minecraft
	 * returns an unmodifiable view.
	 */
	public Map<Structure, StructureStart> getAllStarts() {
		return starts;
	}

	public LongSet getReferencesForStructure(Structure structure) {
		return references.getOrDefault(structure, LongSets.EMPTY_SET);
	}

	public void addReferenceForStructure(Structure structure, long reference) {
		references.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(reference);
	}

	public Map<Structure, LongSet> getAllReferences() {
		return references;
	}
}
