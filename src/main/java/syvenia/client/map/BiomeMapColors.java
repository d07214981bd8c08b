/*
 * Gives each biome an opaque ARGB map color. Vanilla ids come from a fixed table. Any other id
 * gets a hue derived from its string hash, which is computed once and cached. The two-argument
 * colorOf paints one chosen biome yellow and darkens every other cell to 40% brightness. idOf
 * supplies the string key used by every lookup.
 */
package syvenia.client.map;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;

/** Map palette keyed by namespaced biome id (vanilla only; non-vanilla uses a hashed hue). */
public final class BiomeMapColors {
    private static final Map<String, Integer> COLORS = new HashMap<>();
    /**
     * Stores hashed colors for ids missing from COLORS. Entries are added on first lookup and
     * never removed.
     */
    private static final Map<String, Integer> FALLBACK_CACHE = new ConcurrentHashMap<>();
    /** Color drawn on cells of the highlighted biome. */
    public static final int HIGHLIGHT = 0xFFFFE000; // opaque yellow
    /** Brightness kept for cells outside the highlighted biome (see {@link #colorOf}). */
    private static final float DIM_FACTOR = 0.4F;

    static {
        put("ocean", 0x3B6BC7);
        put("deep_ocean", 0x2C4FA0);
        put("cold_ocean", 0x3E5FA8);
        put("deep_cold_ocean", 0x2B4680);
        put("frozen_ocean", 0x7FA6C9);
        put("deep_frozen_ocean", 0x60809F);
        put("warm_ocean", 0x35C2C2);
        put("lukewarm_ocean", 0x3BAAC9);
        put("deep_lukewarm_ocean", 0x2E86A8);
        put("river", 0x4E7CD6);
        put("frozen_river", 0x9CB8D9);
        put("beach", 0xE7E0A8);
        put("snowy_beach", 0xE8E4D0);
        put("stony_shore", 0x8F9193);
        put("plains", 0x8DB360);
        put("sunflower_plains", 0xB5D26B);
        put("meadow", 0x83BB6D);
        put("forest", 0x3E8232);
        put("flower_forest", 0x61A73F);
        put("birch_forest", 0x77A85D);
        put("old_growth_birch_forest", 0x86AD64);
        put("dark_forest", 0x2A5219);
        put("pale_garden", 0x9AA79C);
        put("taiga", 0x2F6B4F);
        put("snowy_taiga", 0x699E85);
        put("old_growth_pine_taiga", 0x4A6B45);
        put("old_growth_spruce_taiga", 0x556B50);
        put("savanna", 0xBDB25F);
        put("savanna_plateau", 0xA79D64);
        put("windswept_savanna", 0xC1BD6C);
        put("jungle", 0x2C9E22);
        put("sparse_jungle", 0x5DA83C);
        put("bamboo_jungle", 0x47A337);
        put("swamp", 0x6A7039);
        put("mangrove_swamp", 0x4F6A38);
        put("desert", 0xE9D8A5);
        put("badlands", 0xC66E36);
        put("eroded_badlands", 0xD98C45);
        put("wooded_badlands", 0xB08D53);
        put("snowy_plains", 0xF0F4F4);
        put("ice_spikes", 0xBBD9EC);
        put("grove", 0xC7D9DC);
        put("snowy_slopes", 0xE5EBEC);
        put("frozen_peaks", 0xD9E7EA);
        put("jagged_peaks", 0xC3CCD3);
        put("stony_peaks", 0xA1A79F);
        put("windswept_hills", 0x7C8F7C);
        put("windswept_gravelly_hills", 0x8B9389);
        put("windswept_forest", 0x6D8A6B);
        put("cherry_grove", 0xF3B3DC);
        put("mushroom_fields", 0xE020E0);
        put("dripstone_caves", 0xA0693F);
        put("lush_caves", 0x5FA84C);
        put("deep_dark", 0x1F2A33);
        put("nether_wastes", 0x8A3232);
        put("crimson_forest", 0xC13B3B);
        put("warped_forest", 0x2A8578);
        put("soul_sand_valley", 0x6B5A44);
        put("basalt_deltas", 0x5A5A66);
        put("the_end", 0xDBDB9E);
        put("end_highlands", 0xC9CC8E);
        put("end_midlands", 0xD6D8A2);
        put("end_barrens", 0xBFC29A);
        put("small_end_islands", 0x9FA37E);
    }

    private BiomeMapColors() {}

    private static void put(String name, int rgb) {
        // The table is keyed by the full namespaced id, as idOf returns it. Full alpha is ORed in,
        // so every stored color is opaque.
        COLORS.put("minecraft:" + name, 0xFF000000 | rgb);
    }

    /** Namespaced id of a biome holder, or "unknown" for unregistered holders. */
    public static String idOf(Holder<Biome> biome) {
        // Holders without a registry key all map to "unknown", so they share one fallback color.
        return biome.unwrapKey().map(k -> k.identifier().toString()).orElse("unknown");
    }

    public static int colorOf(Holder<Biome> biome) {
        return colorOf(idOf(biome));
    }

    /**
     * Color of one map cell: the highlight color on cells of the given biome and a dimmed color
     * on all others. A null id highlights nothing.
     */
    public static int colorOf(Holder<Biome> biome, String highlightId) {
        String id = idOf(biome);
        // With no highlight, cells keep their normal palette color and nothing is dimmed.
        if (highlightId == null) return colorOf(id);
        // Matching is exact string equality on the namespaced id, for example "minecraft:plains".
        return highlightId.equals(id) ? HIGHLIGHT : dim(colorOf(id));
    }

    private static int dim(int argb) {
        // Each RGB channel is scaled by DIM_FACTOR and truncated, while alpha is kept. For plains
        // 0x8DB360: 141→56, 179→71, 96→38, giving 0xFF384726.
        return argb & 0xFF000000
                | (int) (((argb >> 16) & 0xFF) * DIM_FACTOR) << 16
                | (int) (((argb >> 8) & 0xFF) * DIM_FACTOR) << 8
                | (int) ((argb & 0xFF) * DIM_FACTOR);
    }

    private static int colorOf(String id) {
        Integer known = COLORS.get(id);
        if (known != null) return known;
        // floorMod keeps negative hash codes in 0..359, so the hue lies in [0,1). Saturation and
        // value are fixed, so unknown biomes differ only in hue. Because String.hashCode is
        // deterministic, an id always gets the same color.
        return FALLBACK_CACHE.computeIfAbsent(
                id, k -> 0xFF000000 | Mth.hsvToRgb(Math.floorMod(k.hashCode(), 360) / 360f, 0.45f, 0.75f));
    }
}
