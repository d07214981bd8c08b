/* Stand-in for Minecraft's CharacterEvent (Minecraft cannot be had here): a typed character given to a screen. */
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
