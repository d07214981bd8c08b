/* Stand-in for Minecraft's BlendingData (Minecraft cannot be had here): old-chunk blending data, never present here. */
package net.minecraft.world.level.levelgen.blending;

public final class BlendingData {
}
