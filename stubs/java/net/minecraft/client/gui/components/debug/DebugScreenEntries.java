/* Stand-in for Minecraft's DebugScreenEntries (Minecraft cannot be had here): the known debug entries by id. */
package net.minecraft.client.gui.components.debug;

import java.util.Map;
import net.minecraft.resources.Identifier;

public final class DebugScreenEntries {
	private static final Map<Identifier, DebugScreenEntry> ENTRIES = Map.of(
		Identifier.withDefaultNamespace("fps"), new DebugScreenEntry(DebugEntryCategory.SCREEN_TEXT),
		Identifier.withDefaultNamespace("player_position"), new DebugScreenEntry(DebugEntryCategory.SCREEN_TEXT),
		Identifier.withDefaultNamespace("chunk_borders"), new DebugScreenEntry(DebugEntryCategory.RENDERER));

	private DebugScreenEntries() {
	}

	public static DebugScreenEntry getEntry(Identifier id) {
		return ENTRIES.get(id);
	}
}
