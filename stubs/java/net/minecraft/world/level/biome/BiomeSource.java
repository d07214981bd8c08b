/* Stand-in for Minecraft's BiomeSource (Minecraft cannot be had here): which biome lies at a quarter-block position. */
package net.minecraft.world.level.biome;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.data.registries.VanillaRegistries;

public abstract class BiomeSource {
	static {
		// biome sources look their biomes up, so the worldgen registries must be filled first
		VanillaRegistries.bootstrap();
	}

	/** "minecraft:multi_noise" (with a "preset") or "minecraft:the_end". */
	public static final Codec<BiomeSource> CODEC = Codec.of(source -> {
		JsonObject json = new JsonObject();
		if (source instanceof MultiNoiseBiomeSource multi) {
			json.addProperty("type", "minecraft:multi_noise");
			json.addProperty("preset", multi.preset.toString());
		} else {
			json.addProperty("type", "minecraft:the_end");
		}
		return json;
	}, json -> "minecraft:the_end".equals(json.getAsJsonObject().get("type").getAsString())
			? new TheEndBiomeSource()
			: new MultiNoiseBiomeSource(json.getAsJsonObject().get("preset").getAsString()));

	public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);

	/** In a fixed order. */
	public abstract Set<Holder<Biome>> possibleBiomes();
}
