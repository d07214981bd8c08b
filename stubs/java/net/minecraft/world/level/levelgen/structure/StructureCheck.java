/* Stand-in for Minecraft's StructureCheck (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

/** Vanilla's cache of which chunks may hold which starts; the stand-in looks starts up directly, so it holds nothing. */
public class StructureCheck {
}
