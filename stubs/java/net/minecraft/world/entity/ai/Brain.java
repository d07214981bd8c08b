/* Stand-in for Minecraft's Brain (Minecraft cannot be had here): an entity's memories, some of which expire. */
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain {
	private record Memory(Object value, long ticksLeft) {
	}

	private final Map<MemoryModuleType<?>, Memory> memories = new HashMap<>();

	public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
		memories.put(type, new Memory(value, ticks));
	}

	public boolean hasMemoryValue(MemoryModuleType<?> type) {
		return memories.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
		return Optional.ofNullable(memories.get(type)).map(memory -> (U) memory.value());
	}

	public void eraseMemory(MemoryModuleType<?> type) {
		memories.remove(type);
	}

	/** Counts every memory down by one tick and forgets the expired ones. */
	public void tick() {
		Iterator<Map.Entry<MemoryModuleType<?>, Memory>> it = memories.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<MemoryModuleType<?>, Memory> entry = it.next();
			if (entry.getValue().ticksLeft() <= 1) {
				it.remove();
			} else {
				entry.setValue(new Memory(entry.getValue().value(), entry.getValue().ticksLeft() - 1));
			}
		}
	}
}
