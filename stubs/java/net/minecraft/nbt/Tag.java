/* Stand-in for Minecraft's Tag (Minecraft cannot be had here): a value of saved data. */
package net.minecraft.nbt;

public interface Tag {
	TagType<?> getType();
}
