/* Stand-in for Minecraft's CloseableResourceManager (Minecraft cannot be had here). */
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager extends ResourceManager, AutoCloseable {
	@Override
	void close();
}
