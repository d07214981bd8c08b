/* Stand-in for Minecraft's WeightedList (Minecraft cannot be had here): entries picked with chances by weight. */
package net.minecraft.util.random;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.util.RandomSource;

public final class WeightedList<E> {
	private final List<E> values;
	private final List<Integer> weights;
	private final int total;

	private WeightedList(List<E> values, List<Integer> weights) {
		this.values = values;
		this.weights = weights;
		this.total = weights.stream().mapToInt(Integer::intValue).sum();
	}

	public static <E> Builder<E> builder() {
		return new Builder<>();
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public Optional<E> getRandom(RandomSource random) {
		if (total == 0) {
			return Optional.empty();
		}
		int roll = random.nextInt(total);
		for (int i = 0; ; i++) {
			roll -= weights.get(i);
			if (roll < 0) {
				return Optional.of(values.get(i));
			}
		}
	}

	public static final class Builder<E> {
		private final List<E> values = new ArrayList<>();
		private final List<Integer> weights = new ArrayList<>();

		public Builder<E> add(E value, int weight) {
			values.add(value);
			weights.add(weight);
			return this;
		}

		public WeightedList<E> build() {
			return new WeightedList<>(List.copyOf(values), List.copyOf(weights));
		}
	}
}
