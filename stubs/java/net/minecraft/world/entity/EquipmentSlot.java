/* Stand-in for Minecraft's EquipmentSlot (Minecraft cannot be had here). */
package net.minecraft.world.entity;

public enum EquipmentSlot {
	MAINHAND,
	OFFHAND,
	BODY
}
