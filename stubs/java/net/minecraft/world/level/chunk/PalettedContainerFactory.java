/* Stand-in for Minecraft's PalettedContainerFactory (Minecraft cannot be had here): chunks keep blocks in maps, so it holds nothing. */
package net.minecraft.world.level.chunk;

public final class PalettedContainerFactory {
}
