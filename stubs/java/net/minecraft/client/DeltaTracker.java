/* Stand-in for Minecraft's DeltaTracker (Minecraft cannot be had here): frame timing; every stand-in frame is drawn at the end of its tick. */
package net.minecraft.client;

public interface DeltaTracker {
	DeltaTracker ONE = new DeltaTracker() {
	};
}
