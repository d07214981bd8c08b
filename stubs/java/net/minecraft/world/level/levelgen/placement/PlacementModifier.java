/* Stand-in for Minecraft's PlacementModifier (Minecraft cannot be had here): turns a position into the positions a feature is tried at. */
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

public interface PlacementModifier {
	Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos origin);

	/** Keeps the position with chance 1/n. */
	static PlacementModifier rarity(int n) {
		return (context, random, origin) -> random.nextFloat() < 1f / n ? Stream.of(origin) : Stream.empty();
	}

	static PlacementModifier count(int n) {
		return (context, random, origin) -> IntStream.range(0, n).mapToObj(i -> origin);
	}

	/** A random column of the chunk. */
	static PlacementModifier inSquare() {
		return (context, random, origin) -> Stream.of(origin.offset(random.nextInt(16), 0, random.nextInt(16)));
	}

	/** A uniform height in [minY, maxY]. */
	static PlacementModifier heightRange(int minY, int maxY) {
		return (context, random, origin) -> Stream.of(origin.atY(minY + random.nextInt(maxY - minY + 1)));
	}

	static PlacementModifier heightmap(Heightmap.Types type) {
		return (context, random, origin) -> Stream.of(origin.atY(context.getHeight(type, origin.getX(), origin.getZ())));
	}
}
