/* Stand-in for Minecraft's DataFixTypes (Minecraft cannot be had here): which kind of saved data is being fixed. */
package net.minecraft.util.datafix;

public enum DataFixTypes {
	LEVEL
}
