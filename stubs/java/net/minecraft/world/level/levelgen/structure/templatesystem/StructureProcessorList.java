/* Stand-in for Minecraft's StructureProcessorList (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

public record StructureProcessorList(List<StructureProcessor> list) {
}
