/* Stand-in for Fabric API's LevelExtractionEvents (Fabric API cannot be had here): fired while a frame of the level is drawn. */
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelExtractionEvents {
	public static final Event<EndExtraction> END_EXTRACTION = new Event<>(listeners -> context -> listeners.forEach(l -> l.endExtraction(context)));

	private LevelExtractionEvents() {
	}

	public interface EndExtraction {
		void endExtraction(LevelExtractionContext context);
	}
}
