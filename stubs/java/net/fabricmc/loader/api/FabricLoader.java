/* Stand-in for Fabric Loader's FabricLoader (Fabric Loader cannot be had here). */
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface FabricLoader {
	static FabricLoader getInstance() {
		return () -> {
			// The game folder is the system property fabric.gameDir, else the working directory.
			Path config = Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath().resolve("config");
			try {
				return Files.createDirectories(config);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		};
	}

	Path getConfigDir();
}
