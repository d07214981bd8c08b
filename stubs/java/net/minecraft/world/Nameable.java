/* Stand-in for Minecraft's Nameable (Minecraft cannot be had here): something with a name to show. */
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface Nameable {
	Component getDisplayName();
}
