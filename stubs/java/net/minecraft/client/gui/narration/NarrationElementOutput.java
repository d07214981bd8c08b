/* Stand-in for Minecraft's NarrationElementOutput (Minecraft cannot be had here): where a widget says what it is. */
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
	void add(NarratedElementType type, Component contents);
}
