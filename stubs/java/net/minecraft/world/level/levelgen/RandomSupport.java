/* Stand-in for Minecraft's RandomSupport (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen;

import java.util.concurrent.atomic.AtomicLong;

public final class RandomSupport {
	private static final AtomicLong COUNTER = new AtomicLong();

	public static long generateUniqueSeed() {
		return System.nanoTime() ^ COUNTER.incrementAndGet() * 0x9E3779B97F4A7C15L;
	}
}
