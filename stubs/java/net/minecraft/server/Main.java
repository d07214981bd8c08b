/*
 * Stand-in for Minecraft's dedicated server start (Minecraft cannot be had here): loads the mod, opens
 * or makes a world of the ghost_sky:ghost_sky preset in the folder given, runs the ticks given, stops
 * and saves. Arguments: world folder, ticks, and optionally the seed of a new world.
 */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Random;

import net.fabricmc.loader.impl.launch.ModMetadata;
import net.minecraft.resources.Identifier;

public final class Main {
	public static final Identifier PRESET = Identifier.fromNamespaceAndPath("ghost_sky", "ghost_sky");

	private Main() {
	}

	public static void main(String[] args) {
		Path world = Path.of(args.length > 0 ? args[0] : "world").toAbsolutePath();
		int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 20;
		long seed = args.length > 2 ? Long.parseLong(args[2]) : new Random().nextLong();
		MinecraftServer server = start(world, seed);
		for (int i = 0; i < ticks; i++) {
			server.tickServer(() -> true);
		}
		server.stopServer();
	}

	/** The game folder (config/ lives there) is the world folder's parent unless fabric.gameDir says otherwise. */
	public static MinecraftServer start(Path world, long seed) {
		return start(world, seed, false);
	}

	/** bonusChest: a new world gets the spawn bonus chest, as the real server's --bonusChest option asks. */
	public static MinecraftServer start(Path world, long seed, boolean bonusChest) {
		if (System.getProperty("fabric.gameDir") == null) {
			System.setProperty("fabric.gameDir", world.getParent().toString());
		}
		Bootstrap.bootStrap();
		ModMetadata.startMod();
		MinecraftServer server = new MinecraftServer(world, PRESET, seed, bonusChest);
		server.initServer();
		return server;
	}
}
