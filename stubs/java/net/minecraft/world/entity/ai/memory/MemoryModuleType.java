/* Stand-in for Minecraft's MemoryModuleType (Minecraft cannot be had here): the kinds of memory a brain holds. */
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.ai.behavior.BlockPosTracker;

public final class MemoryModuleType<U> {
	public static final MemoryModuleType<BlockPosTracker> LOOK_TARGET = new MemoryModuleType<>();
	public static final MemoryModuleType<Boolean> SNIFFER_HAPPY = new MemoryModuleType<>();
	public static final MemoryModuleType<Boolean> SONIC_BOOM_SOUND_COOLDOWN = new MemoryModuleType<>();
}
