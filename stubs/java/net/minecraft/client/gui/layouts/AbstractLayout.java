/* Stand-in for Minecraft's AbstractLayout (Minecraft cannot be had here): moving it moves its children. */
package net.minecraft.client.gui.layouts;

public abstract class AbstractLayout implements Layout {
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	@Override
	public void setX(int x) {
		int dx = x - this.x;
		visitChildren(child -> child.setX(child.getX() + dx));
		this.x = x;
	}

	@Override
	public void setY(int y) {
		int dy = y - this.y;
		visitChildren(child -> child.setY(child.getY() + dy));
		this.y = y;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
