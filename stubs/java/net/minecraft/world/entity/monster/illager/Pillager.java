/* Stand-in for Minecraft's Pillager (Minecraft cannot be had here). */
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Only the patrol-leader flag is saved here; the game's Pillager also saves its inventory.
 */
public class Pillager extends Mob {
	public Pillager(EntityType<? extends Pillager> type, Level level) {
		super(type, level);
	}

	private boolean patrolLeader;

	public boolean isPatrolLeader() {
		return patrolLeader;
	}

	public void setPatrolLeader(boolean patrolLeader) {
		this.patrolLeader = patrolLeader;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putBoolean("PatrolLeader", patrolLeader);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		patrolLeader = input.getBooleanOr("PatrolLeader", false);
	}
}
