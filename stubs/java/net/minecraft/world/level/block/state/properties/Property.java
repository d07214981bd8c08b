/* Stand-in for Minecraft's Property (Minecraft cannot be had here): a named block state property with its possible values (the first is the default). */
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class Property<T extends Comparable<T>> {
	private final String name;
	private final List<T> values;

	public Property(String name, List<T> values) {
		this.name = name;
		this.values = List.copyOf(values);
	}

	public static Property<Integer> create(String name, int min, int max) {
		List<Integer> values = new ArrayList<>();
		for (int i = min; i <= max; i++) {
			values.add(i);
		}
		return new Property<>(name, values);
	}

	public String getName() {
		return name;
	}

	public List<T> getPossibleValues() {
		return values;
	}

	@Override
	public String toString() {
		return name;
	}
}
