package syvenia;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Bastion spawn overrides that bring piglin brutes back into the spawn pool,
 * and the loot table through which brutes drop ancient debris.
 */
public final class BastionBrutes {

    /** Loot table for the ancient debris dropped by piglin brutes. */
    public static final ResourceKey<LootTable> ANCIENT_DEBRIS_LOOT = ResourceKey.create(
            Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath("ghost_sky", "gameplay/piglin_brute_ancient_debris"));

    /** Monster spawns per structure piece: piglins and piglin brutes. */
    public static final Map<MobCategory, StructureSpawnOverride> SPAWN_OVERRIDES = Map.of(
            MobCategory.MONSTER, new StructureSpawnOverride(
                    StructureSpawnOverride.BoundingBoxType.PIECE,
                    WeightedList.<MobSpawnSettings.SpawnerData>builder()
                            .add(new MobSpawnSettings.SpawnerData(EntityTypes.PIGLIN, 2, 4), 10)
                            .add(new MobSpawnSettings.SpawnerData(EntityTypes.PIGLIN_BRUTE, 1, 2), 5)
                            .build()));

    /**
     * Holds constants only. In the override, piglins (weight 10, groups of 2 to 4) are picked
     * twice as often as brutes (weight 5, groups of 1 to 2).
     */
    private BastionBrutes() {
    }
}
