/* Stand-in for Minecraft's DimensionType (Minecraft cannot be had here): a dimension's build height and monster-spawning light rules. */
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import java.nio.file.Path;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.Level;

/** Monsters spawn where the block light is at most monsterSpawnBlockLightLimit and the light is at most a roll of monsterSpawnLightTest. */
public record DimensionType(int minY, int height, IntProvider monsterSpawnLightTest, int monsterSpawnBlockLightLimit) {
	private static final Map<String, Holder<DimensionType>> BUILTIN = Map.of(
			"minecraft:overworld", Holder.direct(new DimensionType(-64, 384, UniformInt.of(0, 7), 0)),
			"minecraft:the_nether", Holder.direct(new DimensionType(0, 256, UniformInt.of(7, 7), 15)),
			"minecraft:the_end", Holder.direct(new DimensionType(0, 256, UniformInt.of(0, 7), 0)));
	/** By the id of a built-in type. */
	public static final Codec<Holder<DimensionType>> CODEC = Identifier.CODEC.xmap(id -> BUILTIN.get(id.toString()),
			type -> Identifier.parse(BUILTIN.entrySet().stream().filter(e -> e.getValue() == type).findFirst().orElseThrow().getKey()));

	/** Where a dimension's files lie inside the world folder. */
	public static Path getStorageFolder(ResourceKey<Level> dimension, Path worldFolder) {
		if (dimension == Level.OVERWORLD) {
			return worldFolder;
		}
		if (dimension == Level.NETHER) {
			return worldFolder.resolve("DIM-1");
		}
		if (dimension == Level.END) {
			return worldFolder.resolve("DIM1");
		}
		return worldFolder.resolve("dimensions").resolve(dimension.identifier().getNamespace()).resolve(dimension.identifier().getPath());
	}
}
