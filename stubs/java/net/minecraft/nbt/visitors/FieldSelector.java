/* Stand-in for Minecraft's FieldSelector (Minecraft cannot be had here): a top-level field of a given kind to pick out of saved data. */
package net.minecraft.nbt.visitors;

import net.minecraft.nbt.TagType;

public record FieldSelector(TagType<?> type, String name) {
}
