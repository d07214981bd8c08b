/* Stand-in for Minecraft's LightLayer (Minecraft cannot be had here): light from the sky or from blocks. */
package net.minecraft.world.level;

public enum LightLayer {
	SKY,
	BLOCK
}
