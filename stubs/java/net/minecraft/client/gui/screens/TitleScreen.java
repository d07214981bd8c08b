/* Stand-in for Minecraft's TitleScreen (Minecraft cannot be had here): the menu before a world is joined; Singleplayer opens the world list. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
	public TitleScreen() {
		super(Component.translatable("narrator.screen.title"));
	}

	@Override
	protected void init() {
		Button singleplayer = Button.builder(Component.translatable("menu.singleplayer"), button -> minecraft.setScreen(new SelectWorldScreen(this))).width(200).build();
		singleplayer.setPosition(width / 2 - 100, height / 4 + 48);
		addRenderableWidget(singleplayer);
	}
}
