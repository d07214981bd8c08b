/* Stand-in for Minecraft's SoundEvents (Minecraft cannot be had here): the sounds that are played. */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
	public static final SoundEvent AMETHYST_BLOCK_CHIME = create("block.amethyst_block.chime");
	public static final SoundEvent AMETHYST_BLOCK_RESONATE = create("block.amethyst_block.resonate");
	public static final SoundEvent AMETHYST_CLUSTER_BREAK = create("block.amethyst_cluster.break");
	public static final SoundEvent CONDUIT_DEACTIVATE = create("block.conduit.deactivate");
	public static final SoundEvent CORAL_BLOCK_PLACE = create("block.coral_block.place");
	public static final SoundEvent DROWNED_AMBIENT_WATER = create("entity.drowned.ambient_water");
	public static final SoundEvent ELDER_GUARDIAN_CURSE = create("entity.elder_guardian.curse");
	public static final SoundEvent NOTE_BLOCK_CHIME = create("block.note_block.chime");
	public static final SoundEvent LAVA_EXTINGUISH = create("block.lava.extinguish");
	public static final SoundEvent LODESTONE_COMPASS_LOCK = create("item.lodestone_compass.lock");
	public static final SoundEvent MACE_SMASH_GROUND_HEAVY = create("item.mace.smash_ground_heavy");
	public static final SoundEvent SCULK_CATALYST_BLOOM = create("block.sculk_catalyst.bloom");
	public static final SoundEvent SLIME_SQUISH = create("entity.slime.squish");
	public static final SoundEvent SNIFFER_SEARCHING = create("entity.sniffer.searching");
	public static final SoundEvent SPONGE_ABSORB = create("block.sponge.absorb");
	public static final SoundEvent TRIAL_SPAWNER_OMINOUS_ACTIVATE = create("block.trial_spawner.ominous_activate");
	public static final SoundEvent UI_CARTOGRAPHY_TABLE_TAKE_RESULT = create("ui.cartography_table.take_result");

	/**
	 * Builds the event without registering it, unlike Minecraft's SoundEvents, which adds each
	 * sound to the sound event registry.
	 */
	private static SoundEvent create(String name) {
		return new SoundEvent(Identifier.withDefaultNamespace(name));
	}
}
