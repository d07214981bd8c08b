/* Stand-in for Minecraft's CommonComponents (Minecraft cannot be had here): shared button texts. */
package net.minecraft.network.chat;

public final class CommonComponents {
	public static final Component GUI_DONE = Component.translatable("gui.done");
	public static final Component GUI_BACK = Component.translatable("gui.back");
}
