/* Stand-in for Minecraft's Attributes (Minecraft cannot be had here): the attributes callers read. */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
	/** Blocks per tick of walking speed (a horse's lies between 0.1125 and 0.3375). */
	public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute(0.225));
}
