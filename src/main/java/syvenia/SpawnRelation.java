package syvenia;

import java.util.Map;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;

/** How a structure's spawn overrides relate to natural spawning. */
public enum SpawnRelation {
    /** At least one override lists spawns. */
    SPAWNS,
    /** Overrides exist, but none lists any spawns. */
    SUPPRESSES,
    /** The structure has no spawn overrides. */
    NONE;

    /**
     * An empty override map is NONE. Overrides that all have empty spawn lists are SUPPRESSES.
     */
    public static SpawnRelation of(Structure structure) {
        Map<MobCategory, StructureSpawnOverride> overrides = structure.spawnOverrides();
        if (overrides.isEmpty()) {
            return NONE;
        }
        for (StructureSpawnOverride override : overrides.values()) {
            // The first non-empty spawn list in any mob category decides the result.
            if (!override.spawns().isEmpty()) {
                return SPAWNS;
            }
        }
        return SUPPRESSES;
    }

    /** Whether any of the structure's spawn overrides uses piece bounding boxes. */
    public static boolean usesPieceBoxes(Structure structure) {
        for (StructureSpawnOverride override : structure.spawnOverrides().values()) {
            // One override of any category using piece boxes is enough.
            if (override.boundingBox() == StructureSpawnOverride.BoundingBoxType.PIECE) {
                return true;
            }
        }
        return false;
    }
}
