/* Stand-in for Minecraft's RegistryAccess (Minecraft cannot be had here): a view of all registries. */
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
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
