/* Stand-in for Minecraft's OutputTarget (Minecraft cannot be had here). */
package net.minecraft.client.renderer.rendertype;

public enum OutputTarget {
	ITEM_ENTITY_TARGET
}
