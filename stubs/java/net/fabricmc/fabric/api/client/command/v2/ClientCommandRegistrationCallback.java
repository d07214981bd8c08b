/* Stand-in for Fabric API's ClientCommandRegistrationCallback (Fabric API cannot be had here): fired once when the client starts. */
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandBuildContext;

public interface ClientCommandRegistrationCallback {
	Event<ClientCommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, context) -> listeners.forEach(l -> l.register(dispatcher, context)));

	void register(CommandDispatcher<FabricClientCommandSource> dispatcher, CommandBuildContext context);
}
