/* Stand-in for Minecraft's LevelStem (Minecraft cannot be had here): a dimension's type and generator. */
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(Holder<DimensionType> type, ChunkGenerator generator) {
	/**
	 * Through the stub DimensionType.CODEC, "type" takes only the three built-in ids, where
	 * Minecraft also accepts an inline dimension type.
	 */
	public static final Codec<LevelStem> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			DimensionType.CODEC.fieldOf("type").forGetter(LevelStem::type),
			ChunkGenerator.CODEC.fieldOf("generator").forGetter(LevelStem::generator)
	).apply(instance, instance.stable(LevelStem::new)));
	public static final ResourceKey<LevelStem> OVERWORLD = key("overworld");
	public static final ResourceKey<LevelStem> NETHER = key("the_nether");
	public static final ResourceKey<LevelStem> END = key("the_end");

	private static ResourceKey<LevelStem> key(String name) {
		return ResourceKey.create(Registries.LEVEL_STEM, Identifier.withDefaultNamespace(name));
	}
}
