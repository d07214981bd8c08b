/* Stand-in for Minecraft's SimpleParticleType (Minecraft cannot be had here): a particle kind with no options. */
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
