package syvenia;

import java.nio.file.Path;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Bootstrap;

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

	/** A client joined to a singleplayer world on dir/world as player p, as the client start does; a non-null config is written first. */
	static Minecraft client(Path dir, SyveNiaWorldConfig config, long seed) throws Exception {
		Path world = java.nio.file.Files.createDirectories(dir.resolve("world"));
		if (config != null) {
			config.writeTo(world);
		}
		Bootstrap.bootStrap();
		Minecraft mc = new Minecraft(dir);
		mc.startSingleplayer(world, Main.PRESET, seed, "p");
		return mc;
	}

	/** Presses a key for one client tick. */
	static void press(Minecraft mc, int key) {
		mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(key), true);
		mc.tick();
		mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(key), false);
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
