/*
 * Holds one fixed, immutable spawn override map that swaps the monster spawn list of whatever
 * structure it is attached to for illagers only.
 */
package syvenia;

import java.util.Map;

import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;

/**
 * Monster spawn override for the woodland mansion: vindicators and evokers inside the structure.
 */
public final class MansionIllagers {

    /**
     * Weights 10 and 2 make each monster spawn pick a vindicator group of one to three about 10
     * times in 12, otherwise a single evoker; STRUCTURE applies this across the whole structure
     * box, not just inside its pieces.
     */
    public static final Map<MobCategory, StructureSpawnOverride> SPAWN_OVERRIDES =
            Map.of(
                    MobCategory.MONSTER,
                    new StructureSpawnOverride(
                            StructureSpawnOverride.BoundingBoxType.STRUCTURE,
                            WeightedList.<MobSpawnSettings.SpawnerData>builder()
                                    .add(new MobSpawnSettings.SpawnerData(EntityTypes.VINDICATOR, 1, 3), 10)
                                    .add(new MobSpawnSettings.SpawnerData(EntityTypes.EVOKER, 1, 1), 2)
                                    .build()));

    private MansionIllagers() {}
}
