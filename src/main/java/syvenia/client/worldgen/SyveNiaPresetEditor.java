/*
 * Connects the preset to world creation: the shared INSTANCE answers every edit request with a new
 * SyveNiaScreen.
 */
package syvenia.client.worldgen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.PresetEditor;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;

public class SyveNiaPresetEditor implements PresetEditor {
    public static final SyveNiaPresetEditor INSTANCE = new SyveNiaPresetEditor();

    @Override
    public Screen createEditScreen(CreateWorldScreen parent, WorldCreationContext context) {
        // The creation context is ignored, because the screen reads and writes SyveNiaDraft
        // instead.
        return new SyveNiaScreen(parent);
    }
}
