/* Stand-in for Minecraft's Language (Minecraft cannot be had here): the texts of every assets/<namespace>/lang/en_us.json on the class path. */
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Loads the en_us.json of each namespace on the class path, and the first text found for a key
 * wins; the game's default language reads only its own en_us.json.
 */
public class Language {
	private static Language instance;
	private final Map<String, String> texts = new HashMap<>();

	private Language() {
		try {
			for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
				URI uri = url.toURI();
				if ("jar".equals(uri.getScheme())) {
					try {
						FileSystems.newFileSystem(uri, Map.of());
					} catch (FileSystemAlreadyExistsException e) {
						// opened before
					}
				}
				try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
					for (Path namespace : namespaces.toList()) {
						Path file = namespace.resolve("lang/en_us.json");
						if (Files.isRegularFile(file)) {
							JsonParser.parseString(Files.readString(file)).getAsJsonObject().asMap()
								.forEach((key, text) -> texts.putIfAbsent(key, text.getAsString()));
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized Language getInstance() {
		if (instance == null) {
			instance = new Language();
		}
		return instance;
	}

	public boolean has(String key) {
		return texts.containsKey(key);
	}

	/** The text, or the key itself when there is none. */
	public String getOrDefault(String key) {
		return texts.getOrDefault(key, key);
	}
}
