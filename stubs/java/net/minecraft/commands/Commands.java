/* Stand-in for Minecraft's Commands (Minecraft cannot be had here): kill with an @e selector (the mod runs it), and setblock x y z block in the overworld and tp NAME X Y Z for a run's player (runs type them), parsed by hand. */
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class Commands {
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		String[] words = (command.startsWith("/") ? command.substring(1) : command).split(" ", 2);
		if (words[0].equals("kill") && words.length == 2 && words[1].startsWith("@e")) {
			List<Entity> targets = select(source, words[1]);
			targets.forEach(Entity::discard);
			MinecraftServer.LOGGER.info("Killed {} entities", targets.size());
		} else if (words[0].equals("setblock") && words.length == 2) {
			String[] args = words[1].split(" ");
			source.getServer().overworld().setBlockAndUpdate(new BlockPos(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])),
				BuiltInRegistries.BLOCK.getValue(Identifier.parse(args[3])).defaultBlockState());
		} else if (words[0].equals("tp") && words.length == 2 && words[1].split(" ").length == 4) {
			String[] args = words[1].split(" ");
			source.getServer().getPlayerList().getPlayers().stream().filter(p -> p.getName().getString().equals(args[0]))
				.forEach(p -> p.teleportTo(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])));
		} else {
			MinecraftServer.LOGGER.warn("Unknown or incomplete command: {}", command);
		}
	}

	/** @e with optional [type=...,tag=...] filters, over every level. */
	private static List<Entity> select(CommandSourceStack source, String selector) {
		Identifier type = null;
		String tag = null;
		if (selector.startsWith("@e[") && selector.endsWith("]")) {
			for (String filter : selector.substring(3, selector.length() - 1).split(",")) {
				String[] pair = filter.split("=", 2);
				if (pair[0].equals("type")) {
					type = Identifier.parse(pair[1]);
				} else if (pair[0].equals("tag")) {
					tag = pair[1];
				}
			}
		}
		List<Entity> found = new ArrayList<>();
		for (ServerLevel level : source.getServer().getAllLevels()) {
			for (Entity entity : level.getAllEntities()) {
				if ((type == null || type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())))
						&& (tag == null || entity.entityTags().contains(tag))) {
					found.add(entity);
				}
			}
		}
		return found;
	}
}
