/* Stand-in for Minecraft's SulfurCube (Minecraft cannot be had here): a bouncing cube that swallows one stack into its body slot. */
package net.minecraft.world.entity.monster.cubemob;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SulfurCubeArchetype;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SulfurCube extends AbstractCubeMob {
	public SulfurCube(EntityType<? extends SulfurCube> type, Level level) {
		super(type, level);
	}

	/** Bounces: it jumps again each time it is back on the ground. */
	@Override
	protected void customServerAiStep(ServerLevel level) {
		if (onGround()) {
			jumpFromGround();
		}
	}

	/** A sulfur cube's bounce (the game's cube mobs declare their own jump). */
	@Override
	protected void jumpFromGround() {
		super.jumpFromGround();
	}

	public static boolean isSwallowableItem(ItemStack stack) {
		return !stack.isEmpty();
	}

	public List<SulfurCubeArchetype> matchingArchetypes(ItemStack stack) {
		List<SulfurCubeArchetype> matching = new ArrayList<>();
		for (SulfurCubeArchetype archetype : SulfurCubeArchetype.values()) {
			if (archetype.matches(stack)) {
				matching.add(archetype);
			}
		}
		return matching;
	}

	/** Swallows one item of the stack when the body slot is empty. */
	public boolean equipItem(ItemStack stack) {
		if (!getItemBySlot(EquipmentSlot.BODY).isEmpty() || !isSwallowableItem(stack) || matchingArchetypes(stack).isEmpty()) {
			return false;
		}
		if (!level().isClientSide()) {
			setItemSlot(EquipmentSlot.BODY, stack.copyWithCount(1));
		}
		playSound(getAbsorbSound());
		return true;
	}

	private SoundEvent getAbsorbSound() {
		return SoundEvents.SLIME_SQUISH;
	}

	/** Shears take the swallowed stack out; a slime ball grows a baby; any other item is swallowed. */
	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		ItemStack item = player.getItemInHand(hand);
		if (item.is(Items.SHEARS) && !getItemBySlot(EquipmentSlot.BODY).isEmpty()) {
			if (level() instanceof ServerLevel level) {
				shear(level, SoundSource.PLAYERS, item);
			}
			return InteractionResult.SUCCESS;
		}
		if (item.is(Items.SLIME_BALL) && isBaby()) {
			setSize(2);
			item.consume(1, player);
			return InteractionResult.SUCCESS;
		}
		if (equipItem(item)) {
			item.consume(1, player);
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.PASS;
	}

	public void shear(ServerLevel level, SoundSource shearedSoundSource, ItemStack shears) {
		spawnAtLocation(level, getItemBySlot(EquipmentSlot.BODY));
		setItemSlot(EquipmentSlot.BODY, ItemStack.EMPTY);
	}

	@Override
	public boolean canPickUpLoot() {
		return getItemBySlot(EquipmentSlot.BODY).isEmpty();
	}

	@Override
	public boolean canHoldItem(ItemStack stack) {
		return getItemBySlot(EquipmentSlot.BODY).isEmpty() && isSwallowableItem(stack) && !matchingArchetypes(stack).isEmpty();
	}

	/** Swallows the whole stack lying on the ground. */
	@Override
	protected void pickUpItem(ServerLevel level, ItemEntity entity) {
		ItemStack stack = entity.getItem();
		setItemSlot(EquipmentSlot.BODY, stack);
		playSound(getAbsorbSound());
		take(entity, stack.getCount());
		entity.discard();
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
