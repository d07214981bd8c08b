/* Stand-in for Minecraft's WorldCreationUiState (Minecraft cannot be had here): what the create-world screen has chosen so far. */
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public class WorldCreationUiState {
	private static final TagKey<WorldPreset> NORMAL = TagKey.create(Registries.WORLD_PRESET, Identifier.withDefaultNamespace("normal"));
	private final List<WorldTypeEntry> normalPresetList = new ArrayList<>();
	private WorldCreationContext settings;
	private WorldTypeEntry worldType;
	private String name = "New World";

	/** The world types offered are the presets tagged minecraft:normal; the preset asked for is chosen if it exists. */
	public WorldCreationUiState(WorldCreationContext settings, Optional<ResourceKey<WorldPreset>> preset) {
		this.settings = settings;
		Registry<WorldPreset> presets = settings.worldgenLoadContext().lookupOrThrow(Registries.WORLD_PRESET);
		presets.getTagOrEmpty(NORMAL).forEach(holder -> normalPresetList.add(new WorldTypeEntry(holder)));
		this.worldType = new WorldTypeEntry(preset.flatMap(presets::get).orElse(null));
	}

	public WorldCreationContext getSettings() {
		return settings;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WorldTypeEntry getWorldType() {
		return worldType;
	}

	/** Choosing a world type gives the world that preset's dimensions. */
	public void setWorldType(WorldTypeEntry worldType) {
		this.worldType = worldType;
		if (worldType.preset() != null) {
			updateDimensions((access, dimensions) -> new WorldDimensions(worldType.preset().value().dimensions()));
		}
	}

	public List<WorldTypeEntry> getNormalPresetList() {
		return normalPresetList;
	}

	/** The stand-in has no editors of its own for the vanilla presets. */
	public PresetEditor getPresetEditor() {
		return null;
	}

	public void updateDimensions(WorldCreationContext.DimensionsUpdater updater) {
		settings = settings.withDimensions(updater);
	}

	public record WorldTypeEntry(Holder<WorldPreset> preset) {
		/** The preset's translated name, as in world_preset.<ns>.<path>. */
		public Component describePreset() {
			return Component.translatable(preset == null ? "generator.custom" : preset.unwrapKey().orElseThrow().identifier().toLanguageKey("generator"));
		}
	}
}
