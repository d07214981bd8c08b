/* Stand-in for Fabric API's FabricClientCommandSource (Fabric API cannot be had here): the client a client command runs on. */
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;

public interface FabricClientCommandSource {
	Minecraft getClient();
}
