/* Stand-in for Minecraft's StatType (Minecraft cannot be had here): a kind of statistic, counted per value. */
package net.minecraft.stats;

public final class StatType<T> {
	public Stat<T> get(T value) {
		return new Stat<>(this, value);
	}
}
