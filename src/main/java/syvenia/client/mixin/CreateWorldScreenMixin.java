/*
 * Carries the mod's world config across world creation. On a recreate, the source world's config
 * is read and queued as the pending draft. Once the new world directory exists, the draft is
 * written into it if the mod's preset was used. The recreate path depends on
 * pendingRecreateWorldDir being set before createFromExisting runs.
 */
package syvenia.client.mixin;

import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;
import syvenia.client.worldgen.SyveNiaDraft;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin {
	// On Recreate, load the source world's config so the new world inherits it.
	@Inject(method = "createFromExisting", at = @At("HEAD"))
	private static void ghost_sky$loadRecreateSource(Minecraft minecraft, Runnable onClose, LevelSettings settings,
			WorldCreationContext context, Path path, CallbackInfoReturnable<CreateWorldScreen> cir) {
		Path sourceDir = SyveNiaDraft.pendingRecreateWorldDir;
		// Cleared at once so a later, unrelated screen cannot pick up a stale source directory.
		SyveNiaDraft.pendingRecreateWorldDir = null;
		if (sourceDir != null) {
			SyveNiaWorldConfig sourceConfig = SyveNiaWorldConfig.readFrom(sourceDir);
			if (sourceConfig != null) {
				// The inherited config starts with the guide hint unshown, so the new world shows
				// it again.
				sourceConfig.guide_hint_shown = false;
			}
			// Runs even when readFrom returned null, so the pending value is always replaced on a
			// recreate.
			SyveNiaDraft.setPendingRecreate(sourceConfig);
		}
	}

	@Inject(method = "createNewWorldDirectory", at = @At("RETURN"))
	private static void ghost_sky$writeWorldConfig(Minecraft minecraft, String name, Path gameDir, CallbackInfoReturnable<Optional<LevelStorageSource.LevelStorageAccess>> cir) {
		if (!SyveNiaDraft.usedSyveNiaPreset) return;
		Optional<LevelStorageSource.LevelStorageAccess> result = cir.getReturnValue();
		if (result == null || result.isEmpty()) return;
		// Cleared only once a directory was actually created, so a failed creation leaves the flag
		// set.
		SyveNiaDraft.usedSyveNiaPreset = false;
		Path worldDir = result.get().getLevelPath(LevelResource.ROOT);
		try {
			SyveNiaDraft.draft.writeTo(worldDir);
			SyveNia.LOGGER.info("[SyveNia] wrote world config to {}", worldDir);
		} catch (IOException e) {
			SyveNia.LOGGER.error("[SyveNia] failed to write world config to {}", worldDir, e);
		}
	}
}
