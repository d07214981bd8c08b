package syvenia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public class GhostConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static GhostConfig instance = new GhostConfig();

    // Box filter: "spawn_related" (spawn-related structures) or "all" (every structure box).
    public String box_filter = "spawn_related";
    /** Structure ids shown regardless of the filter. */
    public Set<String> always_show_structures = new LinkedHashSet<>();

    // Structures whose boxes are never shown; defaults to Trial Chambers.
    public Set<String> hidden_structures = new LinkedHashSet<>(List.of(
            "minecraft:trial_chambers"));

    /** Far box radius in chunks, clamped to 1..32. */
    public int box_radius_far = 12;
    /** Near box radius in chunks, clamped to 1..far radius. */
    public int box_radius_near = 8;
    /** Structures shown from far regardless of spawn relation. */
    public Set<String> far_structures = new LinkedHashSet<>();

    /** Show amethyst geode volumes. */
    public boolean show_geodes = true;
    /** One box per structure piece. */
    public boolean piece_boxes = true;
    /** Show labels. */
    public boolean show_labels = true;
    /** Box line width. */
    public float line_width = 3.0f;

    public int slime_chunk_radius = 6;

    public int light_radius = 24;
    public int light_depth_below = 8;
    public int light_depth_above = 4;
    public float light_text_scale = 1.0f;
    public float light_line_width = 5.0f;
    public int light_max_labels = 4096;

    public int biome_border_radius = 32;
    public int biome_border_height = 8;

    /** Draw boxes on top of terrain. */
    public boolean always_on_top = false;

    public static GhostConfig get() {
        return instance;
    }

    /**
     * Any value other than "all", including unknown strings, falls back to spawn-related
     * filtering.
     */
    public boolean showsEverything() {
        return "all".equals(box_filter);
    }

    /** Hidden structures never show; otherwise the filter, spawn relation, always-show list or shipwrecks decide. */
    public boolean showsBox(String structureId, SpawnRelation relation) {
        // Hidden structures win over "all", spawn relation, the always-show list and shipwrecks.
        if (hidden_structures.contains(structureId)) return false;
        return showsEverything()
                || relation != SpawnRelation.NONE
                || always_show_structures.contains(structureId)
                || TreasureReconstruction.SHIPWRECKS.contains(structureId);
    }

    /** Far radius, clamped to 1..32. */
    public int farRadius() {
        return Math.clamp(box_radius_far, 1, 32);
    }

    /** Near radius, clamped to 1..far radius. */
    public int nearRadius() {
        // The upper bound is the far radius, which is at least 1, so the range is never empty.
        // Example: far 40 and near 50 give 32 and 32, and near 0 gives 1.
        return Math.clamp(box_radius_near, 1, farRadius());
    }

    /** Shipwrecks use a near radius of at most 4; other structures use the configured one. */
    public int nearRadius(String structureId) {
        // Example: a far radius of 2 gives shipwrecks a near radius of 2, and any far radius of 4
        // or more gives 4.
        if (TreasureReconstruction.SHIPWRECKS.contains(structureId))
            return Math.min(4, farRadius());
        return nearRadius();
    }

    /** Spawn-related structures and those in the far list show from far. */
    public boolean showsFromFar(String structureId, SpawnRelation relation) {
        return relation != SpawnRelation.NONE || far_structures.contains(structureId);
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("ghost_sky.json");
        try {
            // A missing file is written with the current settings, which are the defaults on first
            // load.
            if (Files.exists(path)) {
                String raw = Files.readString(path);
                GhostConfig loaded = GSON.fromJson(raw, GhostConfig.class);
                // Gson returns null for an empty file, and the current instance is then kept.
                if (loaded != null) {
                    loaded.normalize();
                    // Installed before the rewrite, so a failed write still leaves the loaded
                    // settings in use.
                    instance = loaded;
                    String rewritten = GSON.toJson(instance);
                    // The file is rewritten only when its text differs from the normalized pretty
                    // output, for example when it lacks newer fields.
                    if (!rewritten.equals(raw)) Files.writeString(path, rewritten);
                }
            } else {
                Files.writeString(path, GSON.toJson(instance));
            }
        } catch (IOException | RuntimeException e) {
            // Read or parse failures keep whatever instance was in place.
            SyveNia.LOGGER.error("[SyveNia] failed to load config, using defaults", e);
        }
    }

    /**
     * Fields missing from the JSON keep their initializer values, but an explicit JSON null
     * arrives as null. Numeric fields are not clamped here; the radius getters clamp them.
     */
    private void normalize() {
        if (box_filter == null) box_filter = "spawn_related";
        if (always_show_structures == null) always_show_structures = new LinkedHashSet<>();
        if (hidden_structures == null) hidden_structures = new LinkedHashSet<>();
        if (far_structures == null) far_structures = new LinkedHashSet<>();
    }
}
