/* Stand-in for Minecraft's LevelStorageSource (Minecraft cannot be had here): the saves folder that holds one folder per world. */
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public class LevelStorageSource {
	private final Path baseDir;

	public LevelStorageSource(Path baseDir) {
		this.baseDir = baseDir;
	}

	public Path getLevelPath(String levelId) {
		return baseDir.resolve(levelId);
	}

	/** The worlds of the saves folder (its folders with a level.json), by name. */
	public List<LevelSummary> getLevelList() {
		try (Stream<Path> dirs = Files.list(baseDir)) {
			return dirs.filter(dir -> Files.exists(dir.resolve("level.json"))).sorted().map(dir -> new LevelSummary(dir.getFileName().toString())).toList();
		} catch (IOException e) {
			return List.of();
		}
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
