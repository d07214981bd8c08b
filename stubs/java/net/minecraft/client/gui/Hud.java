/* Stand-in for Minecraft's Hud state (Minecraft cannot be had here): whether the HUD is hidden (F1). */
package net.minecraft.client.gui;

public class Hud {
	private boolean hidden;

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
