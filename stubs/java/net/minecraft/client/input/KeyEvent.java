/* Stand-in for Minecraft's KeyEvent (Minecraft cannot be had here): a key press given to a screen. */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
