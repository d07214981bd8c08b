/* Stand-in for Minecraft's ChunkStatus (Minecraft cannot be had here): the generation steps a chunk goes through, in order. */
package net.minecraft.world.level.chunk.status;

import java.util.ArrayList;
import java.util.List;

public final class ChunkStatus {
	private static final List<ChunkStatus> ALL = new ArrayList<>();
	public static final ChunkStatus EMPTY = new ChunkStatus("empty");
	public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus("structure_starts");
	public static final ChunkStatus STRUCTURE_REFERENCES = new ChunkStatus("structure_references");
	public static final ChunkStatus BIOMES = new ChunkStatus("biomes");
	public static final ChunkStatus NOISE = new ChunkStatus("noise");
	public static final ChunkStatus SURFACE = new ChunkStatus("surface");
	public static final ChunkStatus CARVERS = new ChunkStatus("carvers");
	public static final ChunkStatus FEATURES = new ChunkStatus("features");
	public static final ChunkStatus SPAWN = new ChunkStatus("spawn");
	/**
	 * There are no light steps between FEATURES and SPAWN here, unlike Minecraft, which has
	 * initialize_light and light there.
	 */
	public static final ChunkStatus FULL = new ChunkStatus("full");

	private final String name;
	private final int index;

	private ChunkStatus(String name) {
		this.name = name;
		index = ALL.size();
		ALL.add(this);
	}

	public ChunkStatus getNextStatus() {
		return ALL.get(Math.min(index + 1, ALL.size() - 1));
	}

	public boolean isOrAfter(ChunkStatus other) {
		return index >= other.index;
	}

	@Override
	public String toString() {
		return name;
	}
}
