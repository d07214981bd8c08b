/* Stand-in for Minecraft's StringTag (Minecraft cannot be had here): a saved string. */
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
	public static final TagType<StringTag> TYPE = new TagType<>("STRING");

	@Override
	public TagType<StringTag> getType() {
		return TYPE;
	}
}
