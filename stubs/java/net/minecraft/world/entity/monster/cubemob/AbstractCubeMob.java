/* Stand-in for Minecraft's AbstractCubeMob (Minecraft cannot be had here): a cube of size 1, 2 or 4; size 1 is a baby. */
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractCubeMob extends Mob {
	private int size = 1;

	protected AbstractCubeMob(EntityType<? extends AbstractCubeMob> type, Level level) {
		super(type, level);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public boolean isBaby() {
		return size == 1;
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData spawnData) {
		// Ignores the difficulty, which in Minecraft's slimes can raise the size.
		setSize(1 << random.nextInt(3));
		return super.finalizeSpawn(level, difficulty, spawnReason, spawnData);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		// Saves the size itself; Minecraft's slimes save one less.
		output.putInt("Size", size);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		size = input.getIntOr("Size", 1);
	}
}
