/*
 * Identifies the ghost_sky world preset by its registry key and tells whether a world-type entry
 * on the creation screen refers to it.
 */
package syvenia.client.worldgen;

import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public final class SyveNiaWorldPreset {
    public static final ResourceKey<WorldPreset> KEY = ResourceKey.create(
            Registries.WORLD_PRESET, Identifier.fromNamespaceAndPath("ghost_sky", "ghost_sky"));

    /**
     * Returns false for a null entry or an entry with no preset holder; otherwise it compares the
     * holder's key with KEY.
     */
    public static boolean isSelected(WorldCreationUiState.WorldTypeEntry entry) {
        if (entry == null) {
            return false;
        }
        Holder<WorldPreset> preset = entry.preset();
        return preset != null && preset.is(KEY);
    }

    private SyveNiaWorldPreset() {}
}
