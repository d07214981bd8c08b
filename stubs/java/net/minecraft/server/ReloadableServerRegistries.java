/* Stand-in for Minecraft's ReloadableServerRegistries (Minecraft cannot be had here): loot tables come from the data folders. */
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
	private ReloadableServerRegistries() {
	}

	public static class Holder {
		public LootTable getLootTable(ResourceKey<LootTable> key) {
			return LootTable.load(key);
		}
	}
}
