/* Stand-in for Minecraft's LootContextParamSets (Minecraft cannot be had here): which parameters a loot roll gets; the plain tables read none. */
package net.minecraft.world.level.storage.loot.parameters;

public enum LootContextParamSets {
	EMPTY
}
