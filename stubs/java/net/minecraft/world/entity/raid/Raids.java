/* Stand-in for Minecraft's Raids (Minecraft cannot be had here): the raids of one level. */
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Raids {
	private final List<Raid> raids = new ArrayList<>();

	/** Drops the raids that are over and ticks the others. */
	public void tick(ServerLevel level) {
		raids.removeIf(Raid::isOver);
		for (Raid raid : List.copyOf(raids)) {
			raid.tick(level);
		}
	}

	/** A raid at the position, as a player's raid omen starts in a village; the one already there if any. */
	public Raid createOrExtendRaid(ServerPlayer player, BlockPos pos) {
		for (Raid raid : raids) {
			if (raid.getCenter().closerThan(pos, 96)) {
				return raid;
			}
		}
		Raid raid = new Raid(pos);
		raids.add(raid);
		return raid;
	}
}
