/* Stand-in for Minecraft's GuiGraphicsExtractor (Minecraft cannot be had here): records what is drawn instead of drawing it. */
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
	/** One thing drawn, at its position after the pose: kind is text, fill, item, sprite, blit or tooltip. */
	public record Drawn(String kind, String text, int x, int y, int color) {}

	public final List<Drawn> drawn = new ArrayList<>();
	private final int width;
	private final int height;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final Deque<int[]> scissors = new ArrayDeque<>();

	public GuiGraphicsExtractor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	/** Keeps the entry unless the current scissor hides its whole area. */
	private void record(String kind, String text, int x0, int y0, int x1, int y1, int color) {
		Vector2f a = pose.transformPosition(x0, y0, new Vector2f());
		Vector2f b = pose.transformPosition(x1, y1, new Vector2f());
		int[] s = scissors.peek();
		// An entry the scissor only partly hides is kept whole at its unclipped position, while
		// the real class clips drawing to the scissor pixel by pixel.
		if (s != null && (Math.max(a.x, b.x) <= s[0] || Math.min(a.x, b.x) >= s[2] || Math.max(a.y, b.y) <= s[1] || Math.min(a.y, b.y) >= s[3])) return;
		drawn.add(new Drawn(kind, text, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), color));
	}

	private void text(Font font, String text, int x, int y, int color) {
		record("text", text, x, y, x + font.width(text), y + font.lineHeight, color);
	}

	/**
	 * The shadow flag is ignored here; the real method draws a drop shadow when it is true.
	 */
	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		text(font, text.getString(), x, y, color);
	}

	public void text(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x, y, color);
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
		text(font, text.text(), x, y, color);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		text(font, text, x - font.width(text) / 2, y, color);
	}

	public void fill(int x0, int y0, int x1, int y1, int color) {
		record("fill", "", x0, y0, x1, y1, color);
	}

	public void item(ItemStack stack, int x, int y) {
		record("item", stack.getHoverName().getString(), x, y, x + 16, y + 16, 0xFFFFFFFF);
	}

	/** The stack size, when it is not 1, in the item's bottom-right corner. */
	public void itemDecorations(Font font, ItemStack stack, int x, int y) {
		// Only the count is recorded here; the real method also draws the durability bar and
		// cooldown overlay.
		if (stack.getCount() != 1) {
			String count = String.valueOf(stack.getCount());
			text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF);
		}
	}

	public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
		record("blit", texture.toString(), x0, y0, x1, y1, 0xFFFFFFFF);
	}

	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		record("sprite", sprite.toString(), x, y, x + width, y + height, 0xFFFFFFFF);
	}

	public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
		drawn.add(new Drawn("tooltip", text.getString(), x, y, 0xFFFFFFFF));
	}

	/** Later drawing is clipped to this screen rectangle (inside the one already set). */
	public void enableScissor(int x0, int y0, int x1, int y1) {
		Vector2f a = pose.transformPosition(x0, y0, new Vector2f());
		Vector2f b = pose.transformPosition(x1, y1, new Vector2f());
		int[] r = {Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y)};
		int[] s = scissors.peek();
		if (s != null) r = new int[] {Math.max(r[0], s[0]), Math.max(r[1], s[1]), Math.min(r[2], s[2]), Math.min(r[3], s[3])};
		scissors.push(r);
	}

	public void disableScissor() {
		scissors.pop();
	}
}
