/* Stand-in for Minecraft's Holder (Minecraft cannot be had here): a value with its registry key (if any) and tags. */
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Holder<T> {
	final ResourceKey<T> key;
	private final T value;
	final Set<TagKey<T>> tags = new HashSet<>();

	Holder(ResourceKey<T> key, T value) {
		this.key = key;
		this.value = value;
	}

	/** A holder of a registered value. */
	public static class Reference<T> extends Holder<T> {
		Reference(ResourceKey<T> key, T value) {
			super(key, value);
		}
	}

	public static <T> Holder<T> direct(T value) {
		return new Holder<>(null, value);
	}

	public T value() {
		return value;
	}

	public Optional<ResourceKey<T>> unwrapKey() {
		return Optional.ofNullable(key);
	}

	public boolean is(ResourceKey<T> other) {
		return other.equals(key);
	}

	public boolean is(Holder<T> other) {
		return value.equals(other.value);
	}

	public boolean is(TagKey<T> tag) {
		return tags.contains(tag);
	}
}
