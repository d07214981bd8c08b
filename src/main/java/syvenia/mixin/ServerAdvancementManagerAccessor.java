/*
 * Gives read and write access to the server advancement manager's advancement map, and write
 * access to its tree, so other code can swap them after loading.
 */
package syvenia.mixin;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.resources.Identifier;
import net.minecraft.server.ServerAdvancementManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the server's advancement map and tree. */
@Mixin(ServerAdvancementManager.class)
public interface ServerAdvancementManagerAccessor {
    @Accessor("advancements")
    Map<Identifier, AdvancementHolder> ghost_sky$getAdvancements();

    /**
     * This replaces only the map reference. The tree is a separate field and is not updated by
     * this setter.
     */
    @Accessor("advancements")
    void ghost_sky$setAdvancements(Map<Identifier, AdvancementHolder> advancements);

    /**
     * Only a setter is exposed for the tree.
     */
    @Accessor("tree")
    void ghost_sky$setTree(AdvancementTree tree);
}
