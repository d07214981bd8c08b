/*
 * Hooks the start of each trade notification on villagers and wandering traders. When the trader
 * is a wandering trader, the offer's result is a lava bucket and the trading player is a server
 * player, it passes that player with the id scorching_deal to GhostAdvancements.grant.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Grants the advancement when the wandering trader sells the player a lava bucket. */
@Mixin(AbstractVillager.class)
public abstract class AbstractVillagerNotifyTradeMixin {
	@Inject(method = "notifyTrade", at = @At("HEAD"))
	private void ghost_sky$lavaBucketBought(MerchantOffer offer, CallbackInfo ci) {
		// The cast through Object is needed because the mixin class is not a subtype of
		// AbstractVillager at compile time; at runtime this is the villager itself.
		AbstractVillager self = (AbstractVillager) (Object) this;
		// Only a ServerPlayer matches the pattern, so a client-side copy of the trade never
		// grants, and a null trading player fails the instanceof check too.
		if (self instanceof WanderingTrader
				&& offer.getResult().is(Items.LAVA_BUCKET)
				&& self.getTradingPlayer() instanceof ServerPlayer player) {
			GhostAdvancements.grant(player, "scorching_deal");
		}
	}
}
