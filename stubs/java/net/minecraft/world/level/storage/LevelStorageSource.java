/* Stand-in for Minecraft's LevelStorageSource (Minecraft cannot be had here): the saves folder that holds one folder per world. */
package net.minecraft.world.level.storage;

import java.nio.file.Path;

public class LevelStorageSource {
	private final Path baseDir;

	public LevelStorageSource(Path baseDir) {
		this.baseDir = baseDir;
	}

	public Path getLevelPath(String levelId) {
		return baseDir.resolve(levelId);
	}

	public LevelStorageAccess createAccess(String levelId) {
		return new LevelStorageAccess(getLevelPath(levelId));
	}

	/** Access to one world's folder. */
	public static class LevelStorageAccess {
		private final Path levelDirectory;

		LevelStorageAccess(Path levelDirectory) {
			this.levelDirectory = levelDirectory;
		}

		public Path getLevelPath(LevelResource resource) {
			return levelDirectory.resolve(resource.id()).normalize();
		}
	}
}
