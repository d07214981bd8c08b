/* Stand-in for Minecraft's MobEffect (Minecraft cannot be had here). */
package net.minecraft.world.effect;

public class MobEffect {
}
