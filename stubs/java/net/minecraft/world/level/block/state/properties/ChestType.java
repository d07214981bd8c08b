/* Stand-in for Minecraft's ChestType (Minecraft cannot be had here): single chest or one half of a double chest. */
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
	SINGLE, LEFT, RIGHT
}
