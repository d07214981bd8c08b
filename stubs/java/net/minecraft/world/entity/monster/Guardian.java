/* Stand-in for Minecraft's Guardian (Minecraft cannot be had here): in water it swims and does not sink. */
package net.minecraft.world.entity.monster;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Guardian extends Mob {
	public Guardian(EntityType<? extends Guardian> type, Level level) {
		super(type, level);
	}

	@Override
	protected double getGravity() {
		return level().getFluidState(blockPosition()).is(FluidTags.WATER) ? 0.0 : super.getGravity();
	}
}
