/* Stand-in for Minecraft's Instrument (Minecraft cannot be had here): how long a horn sounds, in seconds. */
package net.minecraft.world.item;

public record Instrument(float useDuration) {
}
