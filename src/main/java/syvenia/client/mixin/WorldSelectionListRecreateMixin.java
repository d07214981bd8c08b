/*
 * When a world list entry's recreate action starts, records the directory of the world being
 * recreated, so the create-world screen can load that world's config.
 */
package syvenia.client.mixin;

import syvenia.client.worldgen.SyveNiaDraft;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldSelectionList.WorldListEntry.class)
public abstract class WorldSelectionListRecreateMixin {
	@Shadow @Final private Minecraft minecraft;
	@Shadow @Final private LevelSummary summary;

	// Remember which world is being recreated so its config can be loaded.
	@Inject(method = "recreateWorld", at = @At("HEAD"))
	private void ghost_sky$rememberSourceWorld(CallbackInfo info) {
		// Resolved from the level source by the summary's level id; CreateWorldScreenMixin reads
		// and clears this value in createFromExisting.
		SyveNiaDraft.pendingRecreateWorldDir = this.minecraft.getLevelSource().getLevelPath(this.summary.getLevelId());
	}
}
