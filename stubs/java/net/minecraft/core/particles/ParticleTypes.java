/* Stand-in for Minecraft's ParticleTypes (Minecraft cannot be had here): the particle kinds that are sent. */
package net.minecraft.core.particles;

/**
 * Unregistered and without codecs, unlike Minecraft's; these kinds differ only by identity.
 */
public final class ParticleTypes {
	public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();
	public static final SimpleParticleType CRIMSON_SPORE = new SimpleParticleType();
	public static final SimpleParticleType DUST_PLUME = new SimpleParticleType();
	public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType();
	public static final SimpleParticleType NAUTILUS = new SimpleParticleType();
	public static final SimpleParticleType SCULK_SOUL = new SimpleParticleType();
	public static final SimpleParticleType SPLASH = new SimpleParticleType();
	public static final SimpleParticleType TRIAL_OMEN = new SimpleParticleType();
	public static final SimpleParticleType WITCH = new SimpleParticleType();
}
