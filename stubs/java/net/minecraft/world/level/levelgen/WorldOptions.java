/* Stand-in for Minecraft's WorldOptions (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
