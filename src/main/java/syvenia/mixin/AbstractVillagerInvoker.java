/*
 * Mixin invoker that lets mod code call the villager's non-public addOffersFromTradeSet on an
 * AbstractVillager cast to this interface, adding the offers of one trade set to a given offer
 * list. The method takes a ServerLevel, so callers need a server level to use it.
 */
package syvenia.mixin;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes {@code AbstractVillager#addOffersFromTradeSet}. */
@Mixin(AbstractVillager.class)
public interface AbstractVillagerInvoker {
	@Invoker("addOffersFromTradeSet")
	void ghost_sky$addOffersFromTradeSet(ServerLevel level, MerchantOffers offers, ResourceKey<TradeSet> tradeSetId);
}
