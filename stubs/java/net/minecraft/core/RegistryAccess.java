/* Stand-in for Minecraft's RegistryAccess (Minecraft cannot be had here): a view of all registries. */
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public class RegistryAccess {
	/** A view made once the data packs are read: making one loads the data-pack registries (world presets). */
	public static class Frozen extends RegistryAccess {
		public Frozen() {
			WorldPresets.bootstrap();
		}
	}

	public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
		return Registry.of(key);
	}

	@SuppressWarnings("unchecked")
	public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<T>> key) {
		synchronized (Registry.class) {
			return Optional.ofNullable((Registry<T>) Registry.ALL.get(key));
		}
	}
}
