/* Stand-in for Minecraft's WanderingTraderSpawner (Minecraft cannot be had here): every 24000 ticks, counted once a minute, a wandering trader arrives beside a player. */
package net.minecraft.world.entity.npc.wanderingtrader;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;

public class WanderingTraderSpawner {
	private static final int TICK_DELAY = 1200;
	private static final int SPAWN_DELAY = 24000;
	private int tickDelay = TICK_DELAY;
	private int spawnDelay = SPAWN_DELAY;

	public void tick(ServerLevel level) {
		if (--tickDelay > 0) {
			return;
		}
		tickDelay = TICK_DELAY;
		spawnDelay -= TICK_DELAY;
		if (spawnDelay > 0) {
			return;
		}
		spawnDelay = SPAWN_DELAY;
		spawn(level);
	}

	/** Two blocks east of a random player; false with nobody there. */
	private boolean spawn(ServerLevel level) {
		List<ServerPlayer> players = level.players();
		if (players.isEmpty()) {
			return false;
		}
		ServerPlayer player = players.get(level.getRandom().nextInt(players.size()));
		WanderingTrader trader = EntityTypes.WANDERING_TRADER.spawn(level, player.blockPosition().east(2), EntitySpawnReason.EVENT);
		return trader != null;
	}
}
