/* Stand-in for Minecraft's DebugScreenEntry (Minecraft cannot be had here): one thing the debug overlay can show. */
package net.minecraft.client.gui.components.debug;

public record DebugScreenEntry(DebugEntryCategory category) {}
