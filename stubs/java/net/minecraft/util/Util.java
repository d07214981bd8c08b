/* Stand-in for Minecraft's Util (Minecraft cannot be had here): general helpers. */
package net.minecraft.util;

import java.util.Collections;
import java.util.List;

public final class Util {
	/** Fisher-Yates shuffle driven by the given random source. */
	public static <T> void shuffle(List<T> list, RandomSource random) {
		for (int i = list.size() - 1; i > 0; i--) {
			Collections.swap(list, i, random.nextInt(i + 1));
		}
	}
}
