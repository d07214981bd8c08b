package syvenia;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Tracks hoglin hunts: a hoglin killed within the hunt window after a hunt started
 * counts as a hunt kill.
 */
public final class HoglinHunts {
	public static final ResourceKey<LootTable> NETHERITE_UPGRADE_LOOT =
		ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(SyveNia.MOD_ID, "gameplay/hoglin_netherite_upgrade"));

	/** How long after a hunt starts a killed hoglin still counts as hunted (2 minutes). */
	public static final int HUNT_WINDOW_TICKS = 40 * 60;

	/** Save key for a hoglin's hunt deadline. */
	public static final String HUNTED_UNTIL_TAG = SyveNia.MOD_ID + ":hunted_until";

	private HoglinHunts() {}

	public static void onHuntStarted(ServerLevel level, LivingEntity entity) {
		if (!SyveNiaWorldConfig.isHoglinHunts()) return;
		// Entities without the hunt memory are ignored; a new hunt replaces any earlier deadline.
		if (entity instanceof HoglinHuntMemory hunted)
			hunted.ghost_sky$setHuntedUntil(level.getGameTime() + HUNT_WINDOW_TICKS);
	}

	/** True when the hoglin's hunt deadline has not passed yet. */
	public static boolean isHuntKill(ServerLevel level, Hoglin hoglin) {
		// The cast requires the hoglin to implement HoglinHuntMemory. A hunt at game time 1000
		// gives deadline 3400; a kill at 3399 counts, at 3400 not.
		return level.getGameTime() < ((HoglinHuntMemory) hoglin).ghost_sky$getHuntedUntil();
	}
}
