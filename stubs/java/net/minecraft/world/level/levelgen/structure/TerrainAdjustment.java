/* Stand-in for Minecraft's TerrainAdjustment (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment {
	NONE,
	BURY,
	BEARD_THIN,
	BEARD_BOX,
	ENCAPSULATE
}
