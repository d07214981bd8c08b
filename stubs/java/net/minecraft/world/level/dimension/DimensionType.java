/* Stand-in for Minecraft's DimensionType (Minecraft cannot be had here): a dimension's build height. */
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public record DimensionType(int minY, int height) {
	private static final Map<String, Holder<DimensionType>> BUILTIN = Map.of(
			"minecraft:overworld", Holder.direct(new DimensionType(-64, 384)),
			"minecraft:the_nether", Holder.direct(new DimensionType(0, 256)),
			"minecraft:the_end", Holder.direct(new DimensionType(0, 256)));
	/** By the id of a built-in type. */
	public static final Codec<Holder<DimensionType>> CODEC = Identifier.CODEC.xmap(id -> BUILTIN.get(id.toString()),
			type -> Identifier.parse(BUILTIN.entrySet().stream().filter(e -> e.getValue() == type).findFirst().orElseThrow().getKey()));
}
