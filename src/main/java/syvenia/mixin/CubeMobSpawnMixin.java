/*
 * At the end of spawn finalization for every cube mob, picks out sulfur cubes and reports the
 * cube, its level accessor and spawn reason to GhostAdvancements.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.cubemob.AbstractCubeMob;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractCubeMob.class)
public abstract class CubeMobSpawnMixin {
	/**
	 * The mixin targets AbstractCubeMob, where finalizeSpawn is declared, so the instanceof check
	 * below filters out the other cube mob subclasses.
	 */
	@Inject(method = "finalizeSpawn", at = @At("TAIL"))
	private void ghost_sky$observeSulfurCubeSpawn(
		ServerLevelAccessor level,
		DifficultyInstance difficulty,
		EntitySpawnReason spawnReason,
		SpawnGroupData spawnData,
		CallbackInfoReturnable<SpawnGroupData> cir
	) {
		// The cast through Object is needed because the mixin class is unrelated to SulfurCube at
		// compile time.
		if ((Object) this instanceof SulfurCube sulfurCube) {
			GhostAdvancements.onSulfurCubeSpawned(sulfurCube, level, spawnReason);
		}
	}
}
