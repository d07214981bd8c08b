/* Stand-in for Minecraft's Entity (Minecraft cannot be had here). */
package net.minecraft.world.entity;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Entity {
	public void saveWithoutId(ValueOutput output) {
		addAdditionalSaveData(output);
	}

	public void load(ValueInput input) {
		readAdditionalSaveData(input);
	}

	protected void addAdditionalSaveData(ValueOutput output) {
	}

	protected void readAdditionalSaveData(ValueInput input) {
	}
}
