/* Stand-in for Minecraft's DebugScreenOverlay (Minecraft cannot be had here): the debug text's left column, a line per enabled entry that shows text. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugEntryCategory;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class DebugScreenOverlay {
	private final Minecraft minecraft;

	public DebugScreenOverlay(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics) {
		List<String> left = new ArrayList<>();
		for (Identifier id : minecraft.debugEntries.getCurrentlyEnabled()) {
			DebugScreenEntry entry = DebugScreenEntries.getEntry(id);
			if (entry != null && entry.category() == DebugEntryCategory.SCREEN_TEXT) {
				left.add(id.getPath());
			}
		}
		extractLines(graphics, left, true);
	}

	/** One line every 9 pixels from y = 2. */
	private void extractLines(GuiGraphicsExtractor graphics, List<String> lines, boolean left) {
		for (int i = 0; i < lines.size(); i++) {
			graphics.text(minecraft.font, Component.literal(lines.get(i)), 2, 2 + 9 * i, 0xFFE0E0E0);
		}
	}
}
