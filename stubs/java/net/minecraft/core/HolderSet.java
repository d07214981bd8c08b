/* Stand-in for Minecraft's HolderSet (Minecraft cannot be had here): a list of holders. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public class HolderSet<T> implements Iterable<Holder<T>> {
	private final List<Holder<T>> holders;

	HolderSet(List<Holder<T>> holders) {
		this.holders = holders;
	}

	@SafeVarargs
	public static <T> HolderSet<T> direct(Holder<T>... holders) {
		return direct(List.of(holders));
	}

	public static <T> HolderSet<T> direct(List<Holder<T>> holders) {
		return new HolderSet<>(holders);
	}

	/**
	 * Compares values, where Minecraft compares holders.
	 */
	public boolean contains(Holder<T> holder) {
		return holders.stream().anyMatch(h -> h.value().equals(holder.value()));
	}

	@Override
	public Iterator<Holder<T>> iterator() {
		return holders.iterator();
	}
}
