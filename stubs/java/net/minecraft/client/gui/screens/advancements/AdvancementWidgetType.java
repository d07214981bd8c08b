/* Stand-in for Minecraft's AdvancementWidgetType (Minecraft cannot be had here): obtained or not, naming the frame sprites. */
package net.minecraft.client.gui.screens.advancements;

import java.util.Locale;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.resources.Identifier;

public enum AdvancementWidgetType {
	OBTAINED,
	UNOBTAINED;

	/** e.g. advancements/goal_frame_obtained. */
	public Identifier frameSprite(AdvancementType type) {
		return Identifier.withDefaultNamespace("advancements/" + type.getSerializedName() + "_frame_" + name().toLowerCase(Locale.ROOT));
	}
}
