/* Stand-in for Minecraft's CreateWorldScreen (Minecraft cannot be had here): choose a world type, customise it, create the world's folder. */
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;

public class CreateWorldScreen extends Screen {
	private final WorldCreationUiState uiState;
	private final Runnable onClose;

	private CreateWorldScreen(WorldCreationContext context, Optional<ResourceKey<WorldPreset>> preset, Runnable onClose) {
		super(Component.translatable("selectWorld.create"));
		this.uiState = new WorldCreationUiState(context, preset);
		this.onClose = onClose;
	}

	/** A new world, of the minecraft:normal type (with its dimensions) when that preset exists. */
	public static void openFresh(Minecraft minecraft, Runnable onClose) {
		RegistryAccess.Frozen registries = new RegistryAccess.Frozen();
		WorldDimensions dimensions = new WorldDimensions(registries.lookupOrThrow(Registries.WORLD_PRESET).get(WorldPresets.NORMAL)
			.map(preset -> preset.value().dimensions()).orElse(Map.of()));
		minecraft.setScreen(new CreateWorldScreen(new WorldCreationContext(dimensions, registries), Optional.of(WorldPresets.NORMAL), onClose));
	}

	/** Recreate: a new world with the settings of an existing one. */
	public static CreateWorldScreen createFromExisting(Minecraft minecraft, Runnable onClose, LevelSettings settings, WorldCreationContext context, Path tempDataPackDir) {
		CreateWorldScreen screen = new CreateWorldScreen(context, Optional.empty(), onClose);
		// Only the level name is carried over and the other settings and tempDataPackDir are
		// ignored, unlike Minecraft, which copies the existing world's settings such as game mode
		// and difficulty.
		screen.uiState.setName(settings.levelName());
		return screen;
	}

	public WorldCreationUiState getUiState() {
		return uiState;
	}

	@Override
	protected void init() {
		// Only world type, customise, create and cancel are offered, unlike Minecraft's screen,
		// whose tabs also set name, game mode, difficulty, seed and more.
		LinearLayout column = LinearLayout.vertical().spacing(4);
		Button customize = Button.builder(Component.translatable("selectWorld.customizeType"), button -> openPresetEditor()).build();
		customize.active = uiState.getPresetEditor() != null;
		column.addChild(CycleButton.builder(WorldCreationUiState.WorldTypeEntry::describePreset, uiState.getWorldType())
			.withValues(uiState.getNormalPresetList().toArray(WorldCreationUiState.WorldTypeEntry[]::new))
			.create(0, 0, 150, 20, Component.translatable("selectWorld.mapType"), (button, entry) -> {
				uiState.setWorldType(entry);
				customize.active = uiState.getPresetEditor() != null;
			}));
		column.addChild(customize);
		column.addChild(Button.builder(Component.translatable("selectWorld.create"), button -> onCreate()).build());
		column.addChild(Button.builder(Component.translatable("gui.cancel"), button -> onClose()).build());
		column.arrangeElements();
		column.setPosition((width - column.getWidth()) / 2, (height - column.getHeight()) / 2);
		column.visitWidgets(this::addRenderableWidget);
	}

	private void openPresetEditor() {
		PresetEditor editor = uiState.getPresetEditor();
		if (editor != null) minecraft.setScreen(editor.createEditScreen(this, uiState.getSettings()));
	}

	/** Makes the world's folder (a free one named after the world) and starts the world there with the chosen dimensions and a random seed. */
	private void onCreate() {
		String folder = uiState.getName();
		for (int i = 1; Files.exists(minecraft.getLevelSource().getLevelPath(folder)); i++) folder = uiState.getName() + " (" + i + ")";
		Optional<LevelStorageSource.LevelStorageAccess> access = createNewWorldDirectory(minecraft, folder, null);
		if (access.isPresent()) {
			minecraft.setScreen(null);
			// The seed is always random, unlike Minecraft, where a seed typed on the screen is
			// used.
			minecraft.startSingleplayer(access.get().getLevelPath(LevelResource.ROOT), null, uiState.getSettings().selectedDimensions(), new Random().nextLong(), "Player");
		}
	}

	private static Optional<LevelStorageSource.LevelStorageAccess> createNewWorldDirectory(Minecraft minecraft, String name, Path tempDataPackDir) {
		LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().createAccess(name);
		try {
			// Only the folder is made and tempDataPackDir is ignored, whereas Minecraft copies a
			// given temporary data pack folder into the new world.
			Files.createDirectories(access.getLevelPath(LevelResource.ROOT));
			return Optional.of(access);
		} catch (IOException e) {
			return Optional.empty();
		}
	}

	@Override
	public void onClose() {
		onClose.run();
	}
}
