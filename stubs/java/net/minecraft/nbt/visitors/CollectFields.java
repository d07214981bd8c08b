/* Stand-in for Minecraft's CollectFields (Minecraft cannot be had here): keeps only the selected fields of the saved data it is shown. */
package net.minecraft.nbt.visitors;

import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StreamTagVisitor;
import net.minecraft.nbt.Tag;

public class CollectFields implements StreamTagVisitor {
	private final List<FieldSelector> wanted;
	private CompoundTag result;

	public CollectFields(FieldSelector... wanted) {
		this.wanted = List.of(wanted);
	}

	@Override
	public void visitRoot(CompoundTag root) {
		result = new CompoundTag();
		for (FieldSelector field : wanted) {
			Tag tag = root.get(field.name());
			if (tag != null && tag.getType() == field.type()) {
				result.put(field.name(), tag);
			}
		}
	}

	/** The collected fields; null if nothing was read. */
	public Tag getResult() {
		return result;
	}
}
