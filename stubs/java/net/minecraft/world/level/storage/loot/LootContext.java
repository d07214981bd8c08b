/* Stand-in for Minecraft's LootContext (Minecraft cannot be had here): the level and random a loot function works with. */
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class LootContext {
	private final RandomSource random;

	private LootContext(RandomSource random) {
		this.random = random;
	}

	public RandomSource getRandom() {
		return random;
	}

	public static class Builder {
		private final LootParams params;

		public Builder(LootParams params) {
			this.params = params;
		}

		/** The random sequence name is not used: rolls take the level's random. */
		public LootContext create(Optional<Identifier> randomSequence) {
			return new LootContext(params.getLevel().getRandom());
		}
	}
}
