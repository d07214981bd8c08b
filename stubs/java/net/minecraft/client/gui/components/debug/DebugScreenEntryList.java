/* Stand-in for Minecraft's DebugScreenEntryList (Minecraft cannot be had here): which debug entries are always shown, and whether F3 is open. */
package net.minecraft.client.gui.components.debug;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.Identifier;

public class DebugScreenEntryList {
	private final Set<Identifier> alwaysShown = new LinkedHashSet<>();
	private long version;
	private boolean overlayVisible;

	public boolean isOverlayVisible() {
		return overlayVisible;
	}

	public void toggleOverlay() {
		overlayVisible = !overlayVisible;
	}

	/** Shows an entry even while the overlay is closed (or stops doing so); each change bumps the version. */
	public void setAlwaysShown(Identifier id, boolean shown) {
		if (shown ? alwaysShown.add(id) : alwaysShown.remove(id)) version++;
	}

	public Collection<Identifier> getCurrentlyEnabled() {
		return alwaysShown;
	}

	public long getCurrentlyEnabledVersion() {
		return version;
	}
}
