/* Stand-in for Minecraft's TagType (Minecraft cannot be had here): the kind of a saved value. */
package net.minecraft.nbt;

public record TagType<T extends Tag>(String name) {
}
