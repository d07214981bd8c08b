/* Stand-in for Minecraft's Creaking (Minecraft cannot be had here): a creaking heart's protector; hurting it makes the heart spread resin. */
package net.minecraft.world.entity.monster.creaking;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.CreakingHeartBlockEntity;

public class Creaking extends Mob {
	private BlockPos homePos;

	public Creaking(EntityType<? extends Creaking> type, Level level) {
		super(type, level);
	}

	/** Binds this creaking to the heart that spawned it. */
	public void setTransient(BlockPos homePos) {
		this.homePos = homePos;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (homePos != null && level.getBlockEntity(homePos) instanceof CreakingHeartBlockEntity heart) {
			heart.creakingHurt();
		}
		return super.hurtServer(level, source, amount);
	}
}
