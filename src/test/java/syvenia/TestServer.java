package syvenia;

import java.nio.file.Path;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A server started in this JVM through the server start's own path (Main.start) on a new world folder. */
final class TestServer implements AutoCloseable {
	final MinecraftServer server;
	final Path world;

	private TestServer(MinecraftServer server, Path world) {
		this.server = server;
		this.world = world;
	}

	/** Starts on dir/world; a non-null config is written there first, as the world screen does. */
	static TestServer start(Path dir, SyveNiaWorldConfig config) throws Exception {
		Path world = dir.resolve("world");
		java.nio.file.Files.createDirectories(world);
		if (config != null) {
			config.writeTo(world);
		}
		return new TestServer(Main.start(world, 1), world);
	}

	ServerPlayer join(String name) {
		ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
		server.getPlayerList().placeNewPlayer(player);
		return player;
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tickServer(() -> true);
		}
	}

	@Override
	public void close() {
		server.stopServer();
	}
}
