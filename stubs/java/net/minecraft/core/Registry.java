/* Stand-in for Minecraft's Registry (Minecraft cannot be had here): named entries in registration order, with tags. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class Registry<T> implements Iterable<T> {
	static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, Holder<T>> byId = new LinkedHashMap<>();
	private final Map<T, Holder<T>> byValue = new IdentityHashMap<>();
	private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();

	private Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	/** The one registry for this key, made empty on first use; built-in and data registries alike are filled through it. */
	@SuppressWarnings("unchecked")
	public static synchronized <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
		return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>(key));
	}

	/**
	 * A repeated id or value silently replaces the old entry here. Minecraft throws on a duplicate
	 * key or value, and on a frozen registry.
	 */
	public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		Holder<V> holder = new Holder.Reference<>(ResourceKey.create(registry.key, id), value);
		registry.byId.put(id, holder);
		registry.byValue.put(value, holder);
		return value;
	}

	/** Adds entries to a tag (the stand-in's replacement for tag files). */
	@SafeVarargs
	public final void tag(TagKey<T> tag, T... values) {
		for (T value : values) {
			Holder<T> holder = wrapAsHolder(value);
			if (holder.tags.add(tag)) {
				tags.computeIfAbsent(tag, t -> new ArrayList<>()).add(holder);
			}
		}
	}

	public Identifier getKey(T value) {
		Holder<T> holder = byValue.get(value);
		return holder == null ? null : holder.key.identifier();
	}

	public T getValue(Identifier id) {
		Holder<T> holder = byId.get(id);
		return holder == null ? null : holder.value();
	}

	public T getValue(ResourceKey<T> key) {
		return getValue(key.identifier());
	}

	public Optional<T> getOptional(Identifier id) {
		return Optional.ofNullable(getValue(id));
	}

	public Optional<T> getOptional(ResourceKey<T> key) {
		return getOptional(key.identifier());
	}

	public boolean containsKey(Identifier id) {
		return byId.containsKey(id);
	}

	public Optional<Holder<T>> get(ResourceKey<T> key) {
		return Optional.ofNullable(byId.get(key.identifier()));
	}

	public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
		Holder<T> holder = byId.get(key.identifier());
		if (holder == null) {
			throw new IllegalStateException("Missing key in " + this.key.identifier() + ": " + key.identifier());
		}
		return (Holder.Reference<T>) holder;
	}

	public Optional<HolderSet<T>> get(TagKey<T> tag) {
		return Optional.ofNullable(tags.get(tag)).map(HolderSet::new);
	}

	public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
		return tags.getOrDefault(tag, List.of());
	}

	public Holder<T> wrapAsHolder(T value) {
		Holder<T> holder = byValue.get(value);
		return holder == null ? Holder.direct(value) : holder;
	}

	@Override
	public Iterator<T> iterator() {
		return stream().iterator();
	}

	public Stream<T> stream() {
		return byId.values().stream().map(Holder::value);
	}
}
