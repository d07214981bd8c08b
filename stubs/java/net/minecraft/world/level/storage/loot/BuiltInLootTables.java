/* Stand-in for Minecraft's BuiltInLootTables (Minecraft cannot be had here): keys of vanilla loot tables the mod names. */
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class BuiltInLootTables {
	public static final ResourceKey<LootTable> SPAWN_BONUS_CHEST = key("chests/spawn_bonus_chest");
	public static final ResourceKey<LootTable> BURIED_TREASURE = key("chests/buried_treasure");
	public static final ResourceKey<LootTable> OCEAN_RUIN_WARM_ARCHAEOLOGY = key("archaeology/ocean_ruin_warm");

	private static ResourceKey<LootTable> key(String path) {
		return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path));
	}
}
