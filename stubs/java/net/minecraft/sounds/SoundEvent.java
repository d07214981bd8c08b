/* Stand-in for Minecraft's SoundEvent (Minecraft cannot be had here): a named sound. */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
	/** A sound heard as far as its volume carries (nothing is heard here, so only the name is kept). */
	public static SoundEvent createVariableRangeEvent(Identifier location) {
		return new SoundEvent(location);
	}
}
