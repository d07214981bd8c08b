/* Stand-in for Minecraft's SelectWorldScreen (Minecraft cannot be had here): the saved worlds, a new world, and Re-Create for the selected one. */
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

public class SelectWorldScreen extends Screen {
	private final Screen lastScreen;
	private WorldSelectionList.WorldListEntry selected;

	public SelectWorldScreen(Screen lastScreen) {
		super(Component.translatable("selectWorld.title"));
		this.lastScreen = lastScreen;
	}

	/** A row per saved world (a click selects it), then Create New World, Re-Create and Back. */
	@Override
	protected void init() {
		LinearLayout column = LinearLayout.vertical().spacing(4);
		for (LevelSummary summary : minecraft.getLevelSource().getLevelList()) {
			column.addChild(Button.builder(Component.literal(summary.getLevelId()), button -> selected = new WorldSelectionList.WorldListEntry(minecraft, this, summary)).build());
		}
		column.addChild(Button.builder(Component.translatable("selectWorld.create"), button -> CreateWorldScreen.openFresh(minecraft, () -> minecraft.setScreen(this))).build());
		column.addChild(Button.builder(Component.translatable("selectWorld.recreate"), button -> {
			if (selected != null) selected.recreateWorld();
		}).build());
		column.addChild(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).build());
		column.arrangeElements();
		column.setPosition((width - column.getWidth()) / 2, 8);
		column.visitWidgets(this::addRenderableWidget);
	}

	@Override
	public void onClose() {
		minecraft.setScreen(lastScreen);
	}
}
