/* Stand-in for Minecraft's WorldSelectionList (Minecraft cannot be had here): the saved worlds, each of which can be recreated. */
package net.minecraft.client.gui.screens.worldselection;

import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.storage.LevelSummary;

public class WorldSelectionList {
	public static final class WorldListEntry {
		private final Minecraft minecraft;
		private final Screen screen;
		private final LevelSummary summary;

		public WorldListEntry(Minecraft minecraft, Screen screen, LevelSummary summary) {
			this.minecraft = minecraft;
			this.screen = screen;
			this.summary = summary;
		}

		/** Opens the create-world screen with this world's settings; closing it returns to the list's screen. */
		public void recreateWorld() {
			WorldCreationContext context = new WorldCreationContext(new WorldDimensions(Map.of()), new RegistryAccess.Frozen());
			minecraft.setScreen(CreateWorldScreen.createFromExisting(minecraft, () -> minecraft.setScreen(screen),
				new LevelSettings(summary.getLevelId()), context, minecraft.getLevelSource().getLevelPath(summary.getLevelId())));
		}
	}
}
