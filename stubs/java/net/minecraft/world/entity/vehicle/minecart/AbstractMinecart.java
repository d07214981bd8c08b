/* Stand-in for Minecraft's AbstractMinecart (Minecraft cannot be had here): rolls along rails at its speed and stops where they end. */
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a straight, unslowed course while rails lie ahead and stops dead where they end, unlike
 * the game's minecarts, which turn with the track and slow down.
 */
public abstract class AbstractMinecart extends Entity {
	protected AbstractMinecart(EntityType<?> type, Level level) {
		super(type, level);
		blocksBuilding = true;
	}

	private boolean isRail(BlockPos pos) {
		return level().getBlockState(pos).getBlock() instanceof BaseRailBlock;
	}

	public BlockPos getCurrentBlockPosOrRailBelow() {
		BlockPos below = blockPosition().below();
		return isRail(below) ? below : blockPosition();
	}

	public boolean isOnRails() {
		return isRail(getCurrentBlockPosOrRailBelow());
	}

	@Override
	protected double getGravity() {
		return 0.04;
	}

	@Override
	public void tick() {
		if (!isOnRails()) {
			super.tick();
			return;
		}
		xo = getX();
		yo = getY();
		zo = getZ();
		Vec3 next = position().add(getDeltaMovement().x, 0.0, getDeltaMovement().z);
		BlockPos at = BlockPos.containing(next.x, next.y, next.z);
		if (isRail(at) || isRail(at.below())) {
			setPos(next.x, next.y, next.z);
		} else {
			setDeltaMovement(Vec3.ZERO);
		}
	}

	@Override
	public void positionRider(Entity passenger) {
		passenger.setPos(getX(), getY() + 0.35, getZ());
	}
}
