package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTraderSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Reports each wandering trader the scheduled spawner brings to {@link GhostAdvancements#onScheduledTraderArrival}. */
@Mixin(WanderingTraderSpawner.class)
public abstract class WanderingTraderSpawnerMixin {
	/**
	 * STORE of the spawned trader in spawn; a null trader (no spawn) is passed through untouched.
	 */
	@ModifyVariable(method = "spawn", at = @At("STORE"))
	private WanderingTrader ghost_sky$traderArrived(WanderingTrader trader, ServerLevel level) {
		if (trader != null) {
			GhostAdvancements.onScheduledTraderArrival(level, trader);
		}
		return trader;
	}
}
