/* Stand-in for Minecraft's MobCategory (Minecraft cannot be had here). */
package net.minecraft.world.entity;

public enum MobCategory {
	MONSTER,
	CREATURE,
	MISC
}
