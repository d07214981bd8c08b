package syvenia.mixin;

import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Shapes a wandering trader's offers by the world config. */
@Mixin(WanderingTrader.class)
public abstract class WanderingTraderTradesMixin {
	/**
	 * TAIL, after the vanilla offers: the lava route adds the lava trade set, and sell-only drops
	 * the offers that pay emeralds, so the trader buys nothing from the player.
	 */
	@Inject(method = "updateTrades", at = @At("TAIL"))
	private void ghost_sky$lavaAndSellOnly(ServerLevel level, CallbackInfo ci) {
		WanderingTrader self = (WanderingTrader) (Object) this;
		if (SyveNiaWorldConfig.isWanderingTraderLava()) {
			((AbstractVillagerInvoker) self).ghost_sky$addOffersFromTradeSet(level, self.getOffers(), SyveNia.LAVA_TRADE_SET);
		}
		if (SyveNiaWorldConfig.isWanderingTraderSellOnly()) {
			self.getOffers().removeIf(offer -> offer.getResult().is(Items.EMERALD));
		}
	}
}
