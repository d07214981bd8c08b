/* Stand-in for Minecraft's ItemEntity (Minecraft cannot be had here): a stack lying in the world that players pick up by touching it. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
	private ItemStack item = ItemStack.EMPTY;
	private int pickupDelay;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
		this(EntityTypes.ITEM, level);
		setPos(x, y, z);
		this.item = item;
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	public void setPickUpDelay(int ticks) {
		pickupDelay = ticks;
	}

	@Override
	protected double getGravity() {
		return 0.04;
	}

	@Override
	public void tick() {
		super.tick();
		// Minecraft never counts down a delay of 32767, which means no pick-up; here every delay
		// runs out.
		if (pickupDelay > 0) {
			pickupDelay--;
		}
		// Empty stacks vanish, but unlike Minecraft's items, none despawn with age.
		if (item.isEmpty()) {
			discard();
		}
	}

	/** Moves what fits into the player's inventory. */
	@Override
	public void playerTouch(Player player) {
		if (level().isClientSide() || pickupDelay > 0) {
			return;
		}
		int before = item.getCount();
		if (player.getInventory().add(item)) {
			player.take(this, before - item.getCount());
			if (item.isEmpty()) {
				discard();
			}
		}
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putInt("PickupDelay", pickupDelay);
		output.store("Item", ItemStack.CODEC, item);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		pickupDelay = input.getIntOr("PickupDelay", 0);
		item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
	}
}
