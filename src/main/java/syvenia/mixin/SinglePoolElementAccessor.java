/*
 * Gives read access to the processor list holder of a single-template pool element.
 */
package syvenia.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the processor list of single-template pool elements.
 */
@Mixin(SinglePoolElement.class)
public interface SinglePoolElementAccessor {
    /**
     * Returns the holder rather than the list, so the processor list is reached through the
     * holder.
     */
    @Accessor("processors")
    Holder<StructureProcessorList> ghost_sky$processors();
}
