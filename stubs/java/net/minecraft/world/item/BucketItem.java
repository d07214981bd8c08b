/* Stand-in for Minecraft's BucketItem (Minecraft cannot be had here): a filled bucket that pours its block where the player looks. */
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BucketItem extends Item {
	private final Block content;

	public BucketItem(Block content, Properties properties) {
		super(properties);
		this.content = content;
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		BlockHitResult hit = lookedAt(level, player);
		if (hit == null) {
			return InteractionResult.PASS;
		}
		BlockPos pos = level.getBlockState(hit.getBlockPos()).canBeReplaced() ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
		if (!emptyContents(player, level, pos, hit)) {
			return InteractionResult.FAIL;
		}
		player.setItemInHand(hand, new ItemStack(Items.BUCKET));
		return InteractionResult.SUCCESS;
	}

	public boolean emptyContents(LivingEntity user, Level level, BlockPos pos, BlockHitResult hitResult) {
		return level.getBlockState(pos).canBeReplaced() && level.setBlock(pos, content.defaultBlockState(), Block.UPDATE_ALL);
	}

	/** The first non-air block within 5 blocks along the player's view, stepping 1/20 block at a time. */
	private static BlockHitResult lookedAt(Level level, Player player) {
		Vec3 eye = player.getEyePosition();
		Vec3 look = player.getLookAngle();
		for (double d = 0; d < 5; d += 0.05) {
			Vec3 at = eye.add(look.scale(d));
			BlockPos pos = BlockPos.containing(at);
			if (!level.getBlockState(pos).isAir()) {
				// the face entered is the one the point lies closest to
				double dx = at.x - pos.getX() - 0.5, dy = at.y - pos.getY() - 0.5, dz = at.z - pos.getZ() - 0.5;
				Direction face = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST)
					: Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.UP : Direction.DOWN) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
				return new BlockHitResult(at, face, pos, false);
			}
		}
		return null;
	}
}
