/* Stand-in for Minecraft's LevelSummary (Minecraft cannot be had here): a world in the world list. */
package net.minecraft.world.level.storage;

public class LevelSummary {
	private final String levelId;

	public LevelSummary(String levelId) {
		this.levelId = levelId;
	}

	/** The name of the world's folder. */
	public String getLevelId() {
		return levelId;
	}
}
