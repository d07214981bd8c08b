/* Stand-in for Minecraft's DebugEntryCategory (Minecraft cannot be had here): what a debug entry shows. */
package net.minecraft.client.gui.components.debug;

public enum DebugEntryCategory {
	SCREEN_TEXT,
	RENDERER
}
