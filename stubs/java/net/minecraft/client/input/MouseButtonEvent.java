/* Stand-in for Minecraft's MouseButtonEvent (Minecraft cannot be had here): a mouse button at a gui position. */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
