/* Stand-in for Minecraft's MobCategory (Minecraft cannot be had here). */
package net.minecraft.world.entity;

public enum MobCategory {
	MONSTER(70),
	CREATURE(10),
	MISC(-1);

	private final int max;

	MobCategory(int max) {
		this.max = max;
	}

	/** The category's mob cap for one player's 17 x 17 chunks. */
	public int getMaxInstancesPerChunk() {
		return max;
	}
}
