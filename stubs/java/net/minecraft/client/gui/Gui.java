/* Stand-in for Minecraft's Gui (Minecraft cannot be had here): the in-game overlay with its message, chat and HUD state. */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
	public final Hud hud = new Hud();
	private final Minecraft minecraft;
	private final ChatComponent chat = new ChatComponent();
	private Component overlayMessage;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Screen screen() {
		return minecraft.screen;
	}

	public void setOverlayMessage(Component message, boolean animate) {
		overlayMessage = message;
	}

	public Component overlayMessage() {
		return overlayMessage;
	}

	public ChatComponent getChat() {
		return chat;
	}
}
