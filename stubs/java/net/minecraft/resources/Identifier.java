/* Stand-in for Minecraft's Identifier (Minecraft cannot be had here): a namespace and a path. */
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public record Identifier(String namespace, String path) {
	public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	public static Identifier withDefaultNamespace(String path) {
		return new Identifier("minecraft", path);
	}

	public static Identifier parse(String id) {
		int colon = id.indexOf(':');
		return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
	}

	/** Null when the text is not a valid identifier. */
	public static Identifier tryParse(String id) {
		return id.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+") ? parse(id) : null;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	/** A translation key such as "biome.minecraft.plains" (slashes in the path become dots). */
	public String toLanguageKey(String prefix) {
		return prefix + "." + namespace + "." + path.replace('/', '.');
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
