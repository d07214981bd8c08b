/* Stand-in for Minecraft's SulfurCube (Minecraft cannot be had here): a cube that can hold a swallowed stack. */
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SulfurCube extends Entity {
	private ItemStack swallowed = ItemStack.EMPTY;

	public void shear(ServerLevel level, SoundSource shearedSoundSource, ItemStack shears) {
		swallowed = ItemStack.EMPTY;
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
