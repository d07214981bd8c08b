/* Stand-in for Minecraft's ParticleOptions (Minecraft cannot be had here): what a sent particle is. */
package net.minecraft.core.particles;

public interface ParticleOptions {
}
