/* Stand-in for Minecraft's ParticleType (Minecraft cannot be had here): a kind of particle. */
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
