/* Stand-in for Minecraft's AbstractVillager (Minecraft cannot be had here): a trader whose offers come from the trade set named after its type. */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends Mob {
	private Player tradingPlayer;
	private MerchantOffers offers;

	protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
		super(type, level);
	}

	public Player getTradingPlayer() {
		return tradingPlayer;
	}

	public void setTradingPlayer(Player tradingPlayer) {
		this.tradingPlayer = tradingPlayer;
	}

	public MerchantOffers getOffers() {
		if (offers == null) {
			offers = new MerchantOffers();
			if (level() instanceof ServerLevel level) {
				updateTrades(level);
			}
		}
		return offers;
	}

	/** Called when the trading player takes the result of an offer. */
	public void notifyTrade(MerchantOffer offer) {
		offer.increaseUses();
	}

	/** Fills the new offer list: the trade set named after the type. */
	protected void updateTrades(ServerLevel level) {
		addOffersFromTradeSet(level, offers, ResourceKey.create(Registries.TRADE_SET, BuiltInRegistries.ENTITY_TYPE.getKey(getType())));
	}

	protected void addOffersFromTradeSet(ServerLevel level, MerchantOffers offers, ResourceKey<TradeSet> tradeSetId) {
		offers.addAll(TradeSet.load(tradeSetId).createOffers(level.getRandom()));
	}
}
