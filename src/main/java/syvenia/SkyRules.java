package syvenia;

/** Sky rules for specific structures. */
public final class SkyRules {
    /** Whether the structure with the given id is treated as real in the void. */
    public static boolean isRealInVoid(String structure) {
        // Exact, namespaced ids only. A null id returns false.
        return "minecraft:stronghold".equals(structure) || "minecraft:end_city".equals(structure);
    }

    private SkyRules() {
    }
}
