/* Stand-in for Fabric API's ServerLifecycleEvents (Fabric API cannot be had here). */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.CloseableResourceManager;

/**
 * Only these four events exist here; Fabric API also has SERVER_STOPPING and
 * START_DATA_PACK_RELOAD, among others.
 */
public final class ServerLifecycleEvents {
	public static final Event<ServerStarting> SERVER_STARTING = new Event<>(listeners -> server -> listeners.forEach(l -> l.onServerStarting(server)));
	public static final Event<ServerStarted> SERVER_STARTED = new Event<>(listeners -> server -> listeners.forEach(l -> l.onServerStarted(server)));
	public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(listeners -> server -> listeners.forEach(l -> l.onServerStopped(server)));
	public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(listeners -> (server, resourceManager, success) ->
		listeners.forEach(l -> l.endDataPackReload(server, resourceManager, success)));

	private ServerLifecycleEvents() {
	}

	public interface ServerStarting {
		void onServerStarting(MinecraftServer server);
	}

	public interface ServerStarted {
		void onServerStarted(MinecraftServer server);
	}

	public interface ServerStopped {
		void onServerStopped(MinecraftServer server);
	}

	public interface EndDataPackReload {
		void endDataPackReload(MinecraftServer server, CloseableResourceManager resourceManager, boolean success);
	}
}
