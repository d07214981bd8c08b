/* Stand-in for Minecraft's ClientAdvancements (Minecraft cannot be had here): the advancements of the integrated server and the local player's progress in them. */
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class ClientAdvancements {
	private final ServerPlayer player;
	private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

	public ClientAdvancements(ServerPlayer player) {
		this.player = player;
	}

	/** The advancement as the server has it, or null; its progress (the server's live object) is then in progress. */
	public AdvancementHolder get(Identifier id) {
		AdvancementHolder holder = player.level().getServer().getAdvancements().get(id);
		if (holder != null) {
			progress.put(holder, player.getAdvancements().getOrStartProgress(holder));
		}
		return holder;
	}
}
