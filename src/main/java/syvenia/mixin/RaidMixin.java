package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.raid.Raid;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports raid waves and raid victories to the advancements. */
@Mixin(Raid.class)
public abstract class RaidMixin {
	@Shadow
	public abstract boolean isVictory();

	/** TAIL: the wave's raiders are in the level. */
	@Inject(method = "spawnGroup", at = @At("TAIL"))
	private void ghost_sky$waveSpawned(ServerLevel level, BlockPos pos, CallbackInfo ci) {
		GhostAdvancements.onRaidWaveSpawned(level);
	}

	/** After each status change in tick; only the change to victory reports. */
	@Inject(method = "tick", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/raid/Raid;status:Lnet/minecraft/world/entity/raid/Raid$RaidStatus;",
			opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
	private void ghost_sky$raidWon(ServerLevel level, CallbackInfo ci) {
		if (isVictory()) {
			GhostAdvancements.onRaidVictory(level);
		}
	}
}
