/* Stand-in for Minecraft's RandomizableContainer (Minecraft cannot be had here): a container whose contents may still be an unrolled loot table. */
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer extends Container {
	/** Null once the contents have been rolled (or if there never was a table). */
	ResourceKey<LootTable> getLootTable();
}
