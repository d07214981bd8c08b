/*
 * Stand-in for Minecraft's Sniffer (Minecraft cannot be had here): of its brain only the idle choice between feeling happy
 * (while it remembers being happy) and scenting now and then for 40 to 80 ticks.
 */
package net.minecraft.world.entity.animal.sniffer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.Level;

public class Sniffer extends Mob {
	private State state = State.IDLING;
	private int scentingTicks;

	public Sniffer(EntityType<? extends Sniffer> type, Level level) {
		super(type, level);
	}

	@Override
	public void tick() {
		super.tick();
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		boolean happy = getBrain().hasMemoryValue(MemoryModuleType.SNIFFER_HAPPY);
		if (state == State.SCENTING && (happy || --scentingTicks <= 0) || state == State.FEELING_HAPPY && !happy) {
			transitionTo(State.IDLING);
		} else if (state == State.IDLING && happy) {
			transitionTo(State.FEELING_HAPPY);
		} else if (state == State.IDLING && random.nextInt(20) == 0) {
			scentingTicks = 40 + random.nextInt(41);
			transitionTo(State.SCENTING);
		}
	}

	public Sniffer transitionTo(State state) {
		this.state = state;
		return state == State.SCENTING ? onScentingStart() : this;
	}

	private Sniffer onScentingStart() {
		return this;
	}

	public enum State {
		IDLING, FEELING_HAPPY, SCENTING
	}
}
