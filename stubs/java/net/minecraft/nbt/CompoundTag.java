/* Stand-in for Minecraft's CompoundTag (Minecraft cannot be had here): named saved values. */
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
	public static final TagType<CompoundTag> TYPE = new TagType<>("COMPOUND");
	private final Map<String, Tag> tags = new HashMap<>();

	@Override
	public TagType<CompoundTag> getType() {
		return TYPE;
	}

	public Tag get(String key) {
		return tags.get(key);
	}

	/**
	 * Returns nothing in this stub; Minecraft's put returns the tag it replaced.
	 */
	public void put(String key, Tag tag) {
		tags.put(key, tag);
	}

	public void putString(String key, String value) {
		put(key, new StringTag(value));
	}

	public void putLong(String key, long value) {
		put(key, new LongTag(value));
	}

	public String getStringOr(String key, String fallback) {
		return tags.get(key) instanceof StringTag tag ? tag.value() : fallback;
	}

	public long getLongOr(String key, long fallback) {
		return tags.get(key) instanceof LongTag tag ? tag.value() : fallback;
	}
}
