/* Stand-in for Minecraft's AdvancementType (Minecraft cannot be had here): the frame of an advancement. */
package net.minecraft.advancements;

import java.util.Locale;

public enum AdvancementType {
	TASK,
	CHALLENGE,
	GOAL;

	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
