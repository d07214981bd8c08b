package syvenia.client.mixin;

import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;
import syvenia.client.worldgen.SyveNiaDraft;
import syvenia.client.worldgen.SyveNiaPresetEditor;
import syvenia.client.worldgen.SyveNiaScreen;
import syvenia.client.worldgen.SyveNiaWorldPreset;

import net.minecraft.client.gui.screens.worldselection.PresetEditor;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldCreationUiState.class)
public abstract class WorldCreationUiStateMixin {
	/**
	 * With the ghost_sky preset selected, its own editor is returned. For any other preset,
	 * vanilla's lookup runs unchanged.
	 */
	@Inject(method = "getPresetEditor", at = @At("HEAD"), cancellable = true)
	private void ghost_sky$ownPresetEditor(CallbackInfoReturnable<PresetEditor> cir) {
		if (SyveNiaWorldPreset.isSelected(((WorldCreationUiState) (Object) this).getWorldType())) {
			cir.setReturnValue(SyveNiaPresetEditor.INSTANCE);
			return;
		}
	}

	/**
	 * Resets the draft for a new screen. On a Recreate, {@link SyveNiaDraft#reset()} returns the
	 * source world's config and the ghost_sky preset gets selected; otherwise the draft is applied
	 * if that preset is already selected.
	 */
	@Inject(method = "<init>", at = @At("RETURN"))
	private void ghost_sky$resetOnNewScreen(CallbackInfo info) {
		// A non-null result means a Recreate is pending and carries the source world's config.
		SyveNiaWorldConfig pending = SyveNiaDraft.reset();
		if (pending != null) {
			WorldCreationUiState self = (WorldCreationUiState) (Object) this;
			for (WorldCreationUiState.WorldTypeEntry entry : self.getNormalPresetList()) {
				if (SyveNiaWorldPreset.isSelected(entry)) {
					// Selecting the entry goes through setWorldType, so the TAIL hook below
					// applies the draft. No separate apply call is needed here.
					self.setWorldType(entry);
					return;
				}
			}
			// No entry in the normal preset list matched, so the inherited config is not applied.
			SyveNia.LOGGER.warn("[SyveNia] ghost_sky world preset missing, cannot inherit on recreate");
			return;
		}
		// Fresh screen: apply the draft when the ghost_sky preset is already selected.
		WorldCreationUiState self = (WorldCreationUiState) (Object) this;
		if (SyveNiaWorldPreset.isSelected(self.getWorldType())) {
			SyveNiaScreen.applyDraft(self);
		}
	}

	/**
	 * Applies the draft whenever ghost_sky is selected; selecting any other world type clears
	 * the preset flag.
	 */
	@Inject(method = "setWorldType", at = @At("TAIL"))
	private void ghost_sky$applyOnWorldTypeChange(WorldCreationUiState.WorldTypeEntry worldType, CallbackInfo info) {
		if (SyveNiaWorldPreset.isSelected(worldType)) {
			SyveNiaScreen.applyDraft((WorldCreationUiState) (Object) this);
		} else {
			// Clears the flag so that createNewWorldDirectory writes no config for a world of
			// another type.
			SyveNiaDraft.usedSyveNiaPreset = false;
		}
	}

}
