/* Stand-in for Minecraft's CommandSourceStack (Minecraft cannot be had here): the server a command runs on. */
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
	private final MinecraftServer server;

	public CommandSourceStack(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}
}
