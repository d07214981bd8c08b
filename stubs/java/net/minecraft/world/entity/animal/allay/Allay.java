/* Stand-in for Minecraft's Allay (Minecraft cannot be had here): a flying helper that duplicates when given an amethyst shard (the jukebox dance it needs in the game is left out). */
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Allay extends Mob {
	public Allay(EntityType<? extends Allay> type, Level level) {
		super(type, level);
	}

	@Override
	protected double getGravity() {
		return 0.0;
	}

	/** An amethyst shard in the player's hand is used up to make a second allay. */
	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (stack.is(Items.AMETHYST_SHARD)) {
			duplicateAllay();
			stack.shrink(1);
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.PASS;
	}

	private void duplicateAllay() {
		Allay allay = EntityTypes.ALLAY.create(level(), EntitySpawnReason.BREEDING);
		allay.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
		level().addFreshEntity(allay);
	}
}
