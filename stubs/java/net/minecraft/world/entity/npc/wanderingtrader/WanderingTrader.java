/* Stand-in for Minecraft's WanderingTrader (Minecraft cannot be had here). */
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
	public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
		super(type, level);
	}

	/** Declared here as in the game; its offers are the trade set minecraft:wandering_trader. */
	@Override
	protected void updateTrades(ServerLevel level) {
		super.updateTrades(level);
	}
}
