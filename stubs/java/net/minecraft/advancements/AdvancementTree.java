/* Stand-in for Minecraft's AdvancementTree (Minecraft cannot be had here): the advancements whose parents are present. */
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class AdvancementTree {
	private final Map<Identifier, AdvancementHolder> nodes = new HashMap<>();

	/** Adds roots, then children of added nodes; an advancement whose parent never appears is left out. */
	public void addAll(Collection<AdvancementHolder> holders) {
		List<AdvancementHolder> pending = new ArrayList<>(holders);
		while (pending.removeIf(holder -> {
			if (holder.value().parent().isPresent() && !nodes.containsKey(holder.value().parent().get())) {
				return false;
			}
			nodes.put(holder.id(), holder);
			return true;
		})) {
			// repeat until a pass adds nothing
		}
	}
}
