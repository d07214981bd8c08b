/* Stand-in for Minecraft's StructureTags (Minecraft cannot be had here): Structure tag keys; their entries are bound with Registry.tag. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
	public static final TagKey<Structure> EYE_OF_ENDER_LOCATED = create("eye_of_ender_located");
	public static final TagKey<Structure> ON_TREASURE_MAPS = create("on_treasure_maps");

	private static TagKey<Structure> create(String name) {
		return TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name));
	}
}
