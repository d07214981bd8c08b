/* Stand-in for Minecraft's ResourceManager (Minecraft cannot be had here): finds data files by folder. */
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
	/** Files under data/<namespace>/<path>/, keyed by namespace and path from the namespace folder, extension included. */
	Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);
}
