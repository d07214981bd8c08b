/*
 * After a creaking heart tries to spawn its protector, reports the level and the heart's position
 * to GhostAdvancements.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.level.block.entity.CreakingHeartBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreakingHeartBlockEntity.class)
public abstract class CreakingHeartSpawnProtectorMixin {
	@Inject(method = "spawnProtector", at = @At("RETURN"))
	private static void ghost_sky$creakingSpawned(ServerLevel level, CreakingHeartBlockEntity heart, CallbackInfoReturnable<Creaking> cir) {
		// A null return means no creaking was spawned, so failed attempts are not reported.
		if (cir.getReturnValue() != null) {
			GhostAdvancements.onCreakingSpawnedFromHeart(level, heart.getBlockPos());
		}
	}
}
