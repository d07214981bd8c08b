/* Stand-in for Minecraft's MultiPackResourceManager (Minecraft cannot be had here): the data packs are the data/ folders on the class path. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public class MultiPackResourceManager implements CloseableResourceManager {
	private final List<Path> roots = new ArrayList<>();

	public MultiPackResourceManager() {
		try {
			for (URL url : Collections.list(MultiPackResourceManager.class.getClassLoader().getResources("data"))) {
				URI uri = url.toURI();
				if ("jar".equals(uri.getScheme())) {
					try {
						FileSystems.newFileSystem(uri, Map.of());
					} catch (FileSystemAlreadyExistsException e) {
						// already open from an earlier manager
					}
				}
				roots.add(Path.of(uri));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
		Map<Identifier, Resource> found = new LinkedHashMap<>();
		for (Path root : roots) {
			try (Stream<Path> namespaces = Files.list(root)) {
				for (Path namespace : namespaces.toList()) {
					Path folder = namespace.resolve(path);
					if (!Files.isDirectory(folder)) {
						continue;
					}
					try (Stream<Path> files = Files.walk(folder)) {
						files.filter(Files::isRegularFile).forEach(file -> {
							Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
								namespace.relativize(file).toString().replace('\\', '/'));
							if (filter.test(id)) {
								found.putIfAbsent(id, new Resource(file));
							}
						});
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return found;
	}

	/**
	 * Closes nothing in this stub, unlike Minecraft's, which closes each of its packs; jar file
	 * systems opened by the constructor stay open.
	 */
	@Override
	public void close() {
	}
}
