/* Stand-in for Minecraft's Vex (Minecraft cannot be had here): a flying spirit. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Vex extends Mob {
	public Vex(EntityType<? extends Vex> type, Level level) {
		super(type, level);
	}

	@Override
	protected double getGravity() {
		return 0.0;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		// Minecraft also saves the vex's life ticks; this saves nothing more.
		super.addAdditionalSaveData(output);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
	}
}
