/* Stand-in for Minecraft's NarratedElementType (Minecraft cannot be had here). */
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
	TITLE
}
