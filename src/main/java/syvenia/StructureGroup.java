package syvenia;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups of vanilla structures, each with a translation key, a color, a
 * dimension and the structure ids it covers. Structures outside all groups get
 * a fallback color.
 */
public enum StructureGroup {
	/**
	 * Colors are ARGB with a fully opaque alpha byte.
	 */
	STRONGHOLD("stronghold", 0xFF00E5FF, "stronghold"),
	NETHER_FORTRESS("nether_fortress", 0xFFFFC825, Dim.NETHER, "fortress"),
	END_CITY("end_city", 0xFFC04CFF, Dim.END, "end_city"),

	SWAMP_HUT("swamp_hut", 0xFF3DDC44, "swamp_hut"),
	OCEAN_MONUMENT("ocean_monument", 0xFF2979FF, "monument"),
	PILLAGER_OUTPOST("pillager_outpost", 0xFFFF8A00, "pillager_outpost"),

	VILLAGE("village", 0xFFFFE23D, "village_desert", "village_plains", "village_savanna",
			"village_snowy", "village_taiga"),
	RUINED_PORTAL("ruined_portal", 0xFFFF3DCB, "ruined_portal", "ruined_portal_desert",
			"ruined_portal_jungle", "ruined_portal_mountain", "ruined_portal_nether",
			"ruined_portal_ocean", "ruined_portal_swamp"),
	MINESHAFT("mineshaft", 0xFFBCAAA4, "mineshaft", "mineshaft_mesa"),
	SHIPWRECK("shipwreck", 0xFFA1662F, "shipwreck", "shipwreck_beached"),
	OCEAN_RUIN("ocean_ruin", 0xFF00BFA5, "ocean_ruin_cold", "ocean_ruin_warm"),
	DESERT_PYRAMID("desert_pyramid", 0xFFFFD180, "desert_pyramid"),
	JUNGLE_PYRAMID("jungle_pyramid", 0xFF7CB342, "jungle_pyramid"),
	IGLOO("igloo", 0xFFE3F2FD, "igloo"),
	WOODLAND_MANSION("woodland_mansion", 0xFF8D5524, "mansion"),
	ANCIENT_CITY("ancient_city", 0xFFFF1744, "ancient_city"),
	TRIAL_CHAMBERS("trial_chambers", 0xFFD500F9, "trial_chambers"),
	TRAIL_RUINS("trail_ruins", 0xFFD7A86E, "trail_ruins"),
	BURIED_TREASURE("buried_treasure", 0xFFFFB300, "buried_treasure"),
	BASTION_REMNANT("bastion_remnant", 0xFF9575CD, Dim.NETHER, "bastion_remnant"),
	NETHER_FOSSIL("nether_fossil", 0xFFF5F5DC, Dim.NETHER, "nether_fossil");

	/** Stronghold, nether fortress and end city. */
	public static final Set<StructureGroup> MINIMUM = Set.of(STRONGHOLD, NETHER_FORTRESS, END_CITY);

	/** Stronghold and end city. */
	public static final Set<StructureGroup> MINIMUM_VOID = Set.of(STRONGHOLD, END_CITY);

	/** The minimum set plus swamp hut, ocean monument and pillager outpost. */
	public static final Set<StructureGroup> GHOST_EDITION = Set.of(STRONGHOLD, NETHER_FORTRESS, END_CITY,
			SWAMP_HUT, OCEAN_MONUMENT, PILLAGER_OUTPOST);

	public enum Dim {OVERWORLD, NETHER, END}

	private final String translationKey;
	private final int color;
	private final Dim dimension;
	private final List<String> structureIds;

	/**
	 * Groups without an explicit dimension belong to the overworld.
	 */
	StructureGroup(String key, int argb, String... ids) {
		this(key, argb, Dim.OVERWORLD, ids);
	}

	StructureGroup(String key, int argb, Dim dimension, String... ids) {
		this.translationKey = "structure.ghost_sky." + key;
		this.color = argb;
		this.dimension = dimension;
		this.structureIds = List.of(ids);
	}

	public String translationKey() {
		return translationKey;
	}

	public int color() {
		return color;
	}

	public Dim dimension() {
		return dimension;
	}

	public List<String> structureIds() {
		return structureIds;
	}
	/** The group of each namespaced structure id. */
	private static final Map<String, StructureGroup> BY_STRUCTURE_ID = new HashMap<>();

	/** Structure ids whose dimension differs from the one of their group. */
	private static final Map<String, Dim> DIMENSION_OVERRIDES = Map.of(
			"minecraft:ruined_portal_nether", Dim.NETHER);

	static {
		// Ids are stored with the "minecraft:" namespace. If an id were listed in two groups, the
		// later group would win.
		for (StructureGroup group : values()) {
			for (String id : group.structureIds) {
				BY_STRUCTURE_ID.put("minecraft:" + id, group);
			}
		}
	}

	/** May be null for structures outside all groups. */
	public static StructureGroup byStructureId(String id) {
		// Expects a namespaced id. A bare "village_plains" answers null.
		return BY_STRUCTURE_ID.get(id);
	}

	/** The dimension of a structure id, overrides included. Unknown structures answer the overworld. */
	public static Dim dimensionOf(String id) {
		// Overrides are checked first. "minecraft:ruined_portal_nether" sits in the overworld
		// RUINED_PORTAL group but reports the nether.
		Dim override = DIMENSION_OVERRIDES.get(id);
		if (override != null) {
			return override;
		}
		StructureGroup group = BY_STRUCTURE_ID.get(id);
		return group == null ? Dim.OVERWORLD : group.dimension;
	}

	// Fallback hash colors for structures outside of all groups, stable per id
	private static final int[] FALLBACK_COLORS = {
			0xFFFFFFFF, 0xFFB0BEC5, 0xFF9CCC65, 0xFF4DD0E1,
			0xFFF06292, 0xFF7986CB, 0xFFAED581, 0xFFFFAB91
	};

	public static int colorFor(String id) {
		StructureGroup group = BY_STRUCTURE_ID.get(id);
		if (group != null) {
			return group.color;
		}
		// floorMod keeps the index in 0..7 even for negative hash codes. String.hashCode is fixed
		// per string, so an id always gets the same color.
		return FALLBACK_COLORS[Math.floorMod(id.hashCode(), FALLBACK_COLORS.length)];
	}

	/**
	 * The namespaced ids of all groups that are not in the given set.
	 */
	public static Set<String> disabledIdsFor(Set<StructureGroup> groups) {
		// Keeps group declaration order, then id order. An empty set disables every group.
		Set<String> disabled = new LinkedHashSet<>();
		for (StructureGroup group : values()) {
			if (!groups.contains(group)) {
				for (String id : group.structureIds) {
					disabled.add("minecraft:" + id);
				}
			}
		}
		return disabled;
	}
}
