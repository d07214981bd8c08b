/* Stand-in for Minecraft's Hoglin (Minecraft cannot be had here). */
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Saves and reads nothing beyond Mob's data, unlike the game's Hoglin, which also saves its
 * zombification state.
 */
public class Hoglin extends Mob {
	public Hoglin(EntityType<? extends Hoglin> type, Level level) {
		super(type, level);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
	}
}
