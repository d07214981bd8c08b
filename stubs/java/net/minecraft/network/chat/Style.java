/* Stand-in for Minecraft's Style (Minecraft cannot be had here): colour, underline and click action of text. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean underlined, ClickEvent clickEvent) {
	public static final Style EMPTY = new Style(null, false, null);

	public Style withColor(int color) {
		return new Style(color, underlined, clickEvent);
	}

	public Style withColor(ChatFormatting format) {
		return withColor(format.getColor());
	}

	public Style withUnderlined(boolean underlined) {
		return new Style(color, underlined, clickEvent);
	}

	public Style withClickEvent(ClickEvent clickEvent) {
		return new Style(color, underlined, clickEvent);
	}
}
