/* Stand-in for Minecraft's AdvancementHolder (Minecraft cannot be had here). */
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Advancement value) {
}
