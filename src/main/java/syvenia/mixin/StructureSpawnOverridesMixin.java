/*
 * Adds mob spawn overrides to bastion remnants and woodland mansions when their matching config
 * switches are on. Each Structure instance resolves its registry id once and caches which override
 * map applies to it. On every spawnOverrides call, the cached map is returned in place of the
 * normal one only if its switch is currently enabled.
 */
package syvenia.mixin;

import syvenia.BastionBrutes;
import syvenia.SyveNiaWorldConfig;
import syvenia.MansionIllagers;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Structure.class)
public abstract class StructureSpawnOverridesMixin {
    /**
     * This is an empty sentinel meaning the structure has nothing to add. It is cached so the id
     * lookup and string switch are not repeated for all other structures.
     */
    @Unique
    private static final Map<MobCategory, StructureSpawnOverride> GHOST_SKY_NONE =
        Map.of();

    /**
     * This is null until the structure's id has been resolved once. The field is per instance, so
     * each Structure keeps its own choice.
     */
    @Unique
    private Map<MobCategory, StructureSpawnOverride> ghost_sky$added;

    @Inject(method = "spawnOverrides", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$addedSpawns(CallbackInfoReturnable<Map<MobCategory, StructureSpawnOverride>> cir) {
        if (ghost_sky$added == null) {
            Identifier key = SyveNiaWorldConfig.structureId((Structure) (Object) this);
            // With no id, nothing is cached and the vanilla map is used. The lookup is tried again
            // on the next call.
            if (key == null) {
                return;
            }
            ghost_sky$added = switch (key.toString()) {
                case "minecraft:bastion_remnant" -> BastionBrutes.SPAWN_OVERRIDES;
                case "minecraft:mansion" -> MansionIllagers.SPAWN_OVERRIDES;
                default -> GHOST_SKY_NONE;
            };
        }
        // These are reference comparisons against the two shared maps, so the sentinel never
        // matches. The switches are read on every call, which means turning one off falls back to
        // vanilla overrides without clearing the cache.
        if (ghost_sky$added == BastionBrutes.SPAWN_OVERRIDES && SyveNiaWorldConfig.isBastionBrutes()
            || ghost_sky$added == MansionIllagers.SPAWN_OVERRIDES && SyveNiaWorldConfig.isMansionIllagers()) {
            cir.setReturnValue(ghost_sky$added);
        }
    }
}
