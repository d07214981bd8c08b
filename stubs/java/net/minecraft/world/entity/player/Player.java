/* Stand-in for Minecraft's Player (Minecraft cannot be had here): a named living entity with an inventory (saved with it) that picks up what it touches. */
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends LivingEntity {
	private final String name;
	private final Inventory inventory = new Inventory();
	private final ItemCooldowns cooldowns = new ItemCooldowns();

	protected Player(Level level, String name) {
		super(EntityTypes.PLAYER, level);
		this.name = name;
	}

	@Override
	public Component getName() {
		return Component.literal(name);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemCooldowns getCooldowns() {
		return cooldowns;
	}

	@Override
	public void tick() {
		super.tick();
		cooldowns.tick();
		for (Entity entity : level().getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), Entity::isAlive)) {
			if (entity != this) {
				entity.playerTouch(this);
			}
		}
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.store("Inventory", ItemStack.CODEC.listOf(), IntStream.range(0, inventory.getContainerSize()).mapToObj(inventory::getItem).toList());
		output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		List<ItemStack> items = input.read("Inventory", ItemStack.CODEC.listOf()).orElse(List.of());
		for (int i = 0; i < items.size(); i++) {
			inventory.setItem(i, items.get(i));
		}
		inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
	}

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
	}

	@Override
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		if (slot == EquipmentSlot.MAINHAND) {
			inventory.setItem(inventory.getSelectedSlot(), stack);
		} else {
			super.setItemSlot(slot, stack);
		}
	}

	/** A one-point hit; the held item is told about it. */
	public void attack(Entity target) {
		if (target instanceof LivingEntity living && level() instanceof ServerLevel level && living.hurtServer(level, new DamageSource(this), 1.0F)) {
			getMainHandItem().postHurtEnemy(living, this);
		}
	}

	public InteractionResult interactOn(Entity entity, InteractionHand hand) {
		return entity.interact(this, hand);
	}

	@Override
	public SoundSource getSoundSource() {
		return SoundSource.PLAYERS;
	}

	/** Counted by the server player's statistics. */
	public void awardStat(Stat<?> stat) {
	}

	/** A chat message; the server player and the local player deliver it. */
	public void sendSystemMessage(Component message) {
	}

	/** A message above the hotbar; the server player delivers it. */
	public void sendOverlayMessage(Component message) {
	}

	/** Throws the stack from the eyes; it can be picked up again after 40 ticks. */
	public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
		ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
		item.setPickUpDelay(40);
		level().addFreshEntity(item);
		return item;
	}
}
