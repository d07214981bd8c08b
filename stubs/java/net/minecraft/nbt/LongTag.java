/* Stand-in for Minecraft's LongTag (Minecraft cannot be had here): a saved long. */
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
	public static final TagType<LongTag> TYPE = new TagType<>("LONG");

	@Override
	public TagType<LongTag> getType() {
		return TYPE;
	}
}
