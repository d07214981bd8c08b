package syvenia.worldgen;

import net.minecraft.resources.Identifier;

/**
 * The tree the spawn island grows: a vanilla configured tree feature and the
 * sapling used as its fallback.
 */
public enum TreeOption {
	/**
	 * NONE has no ids, so hasTree is false and feature() and sapling() return null.
	 */
	NONE(null, null),
	OAK("oak", "oak_sapling"),
	BIRCH("birch", "birch_sapling"),
	SPRUCE("spruce", "spruce_sapling"),
	/**
	 * Feature ids are vanilla names and need not match the constant's name, which is why jungle
	 * uses jungle_tree.
	 */
	JUNGLE("jungle_tree", "jungle_sapling"),
	ACACIA("acacia", "acacia_sapling"),
	DARK_OAK("dark_oak", "dark_oak_sapling"),
	CHERRY("cherry", "cherry_sapling"),
	PALE_OAK("pale_oak", "pale_oak_sapling");

	private final String feature;
	private final String sapling;

	TreeOption(String feature, String sapling) {
		this.feature = feature;
		this.sapling = sapling;
	}

	public boolean hasTree() {
		return feature != null;
	}

	/** Id of the vanilla configured tree feature to grow. */
	public Identifier feature() {
		return feature == null ? null : Identifier.withDefaultNamespace(feature);
	}

	/** Id of the vanilla sapling block used as the fallback. */
	public Identifier sapling() {
		return sapling == null ? null : Identifier.withDefaultNamespace(sapling);
	}

	/** Looks an option up by name, ignoring case; null or unknown means oak. */
	public static TreeOption byName(String name) {
		if (name != null) {
			for (TreeOption option : values()) {
				// Compared with the constant's name, so "dark_oak" matches DARK_OAK but "darkoak"
				// does not.
				if (option.name().equalsIgnoreCase(name)) {
					return option;
				}
			}
		}
		return OAK;
	}
}
