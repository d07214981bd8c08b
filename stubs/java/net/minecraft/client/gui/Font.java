/* Stand-in for Minecraft's Font (Minecraft cannot be had here): fixed glyph widths, wraps text. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public final int lineHeight = 9;

	/** 6 px a glyph (5 + 1 spacing), 9 px for wide CJK glyphs. */
	public int width(String text) {
		return text.codePoints().map(cp -> cp >= 0x2E80 ? 9 : 6).sum();
	}

	public int width(Component text) {
		return width(text.getString());
	}

	public int width(FormattedCharSequence text) {
		return width(text.text());
	}

	/** Breaks at newlines, then greedily at spaces; a word wider than the line is cut by glyphs. */
	public List<FormattedCharSequence> split(Component text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		for (String paragraph : text.getString().split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ", -1)) {
				String candidate = line.isEmpty() ? word : line + " " + word;
				if (width(candidate) <= maxWidth) {
					line.setLength(0);
					line.append(candidate);
					continue;
				}
				if (!line.isEmpty()) lines.add(new FormattedCharSequence(line.toString()));
				line.setLength(0);
				for (int cp : word.codePoints().toArray()) {
					if (!line.isEmpty() && width(line.toString() + Character.toString(cp)) > maxWidth) {
						lines.add(new FormattedCharSequence(line.toString()));
						line.setLength(0);
					}
					line.appendCodePoint(cp);
				}
			}
			lines.add(new FormattedCharSequence(line.toString()));
		}
		return lines;
	}
}
