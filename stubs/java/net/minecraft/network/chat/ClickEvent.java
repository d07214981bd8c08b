/* Stand-in for Minecraft's ClickEvent (Minecraft cannot be had here): what clicking a piece of text does. */
package net.minecraft.network.chat;

public interface ClickEvent {
	record RunCommand(String command) implements ClickEvent {
	}
}
