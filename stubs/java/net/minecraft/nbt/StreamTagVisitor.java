/* Stand-in for Minecraft's StreamTagVisitor (Minecraft cannot be had here): is shown saved data as it is read. */
package net.minecraft.nbt;

public interface StreamTagVisitor {
	void visitRoot(CompoundTag root);
}
