/* Stand-in for Minecraft's LivingEntity (Minecraft cannot be had here): health, equipment, effects, jumping, death and loot. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SculkCatalystBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
	/**
	 * Every living entity starts at 20 health. Minecraft starts each one at its max-health
	 * attribute, for example 100 for an iron golem.
	 */
	private float health = 20.0F;
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private final List<MobEffectInstance> effects = new ArrayList<>();
	private final Brain brain = new Brain();
	private Player lastHurtByPlayer;
	private boolean experienceConsumed;
	private BlockPos sleepingPos;
	private float yBodyRot;
	private float yHeadRot;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		blocksBuilding = true;
	}

	public boolean isDeadOrDying() {
		return health <= 0.0F;
	}

	/** No modifiers are kept here, so every entity has the attribute's default value. */
	public double getAttributeValue(Holder<Attribute> attribute) {
		return attribute.value().getDefaultValue();
	}

	@Override
	protected double getGravity() {
		return 0.08;
	}

	@Override
	public void tick() {
		super.tick();
		brain.tick();
	}

	public Brain getBrain() {
		return brain;
	}

	public void setYBodyRot(float yBodyRot) {
		this.yBodyRot = yBodyRot;
	}

	@Override
	public void setYHeadRot(float yHeadRot) {
		this.yHeadRot = yHeadRot;
	}

	public boolean isBaby() {
		return false;
	}

	/** Leaps up off the ground. */
	protected void jumpFromGround() {
		setDeltaMovement(new Vec3(getDeltaMovement().x, 0.42, getDeltaMovement().z));
	}

	// ---- health and death

	public float getHealth() {
		return health;
	}

	@Override
	public boolean isAlive() {
		return super.isAlive() && health > 0;
	}

	public Player getLastHurtByPlayer() {
		return lastHurtByPlayer;
	}

	/** Applies damage; at zero health the entity dies. */
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (!isAlive()) {
			return false;
		}
		if (source.getEntity() instanceof Player player) {
			lastHurtByPlayer = player;
		}
		// No armor, no effects and no short invulnerability after a hit reduce or block the
		// damage, as they do in Minecraft. Each call takes the full amount.
		health = Math.max(0, health - amount);
		if (health == 0) {
			die(source);
		}
		return true;
	}

	@Override
	public void kill(ServerLevel level) {
		hurtServer(level, new DamageSource(null), Float.MAX_VALUE);
	}

	/** One point of damage per block fallen beyond three, times the multiplier. */
	@Override
	public boolean causeFallDamage(double fallDistance, float damageMultiplier) {
		int damage = (int) Math.ceil((fallDistance - 3.0) * damageMultiplier);
		return damage > 0 && level() instanceof ServerLevel level && hurtServer(level, new DamageSource(null), damage);
	}

	/** The death is heard by the sculk catalysts (the ENTITY_DIE game event), then the loot and experience drop. */
	public void die(DamageSource source) {
		if (level() instanceof ServerLevel level) {
			for (BlockEntity entity : List.copyOf(level.blockEntities().values())) {
				if (entity instanceof SculkCatalystBlockEntity catalyst) {
					catalyst.onMobDied(level, this);
				}
			}
			dropAllDeathLoot(level, source);
			ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
		}
		discard();
	}

	/** The loot, then the experience (which is only marked as dropped here). */
	protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
		dropCustomDeathLoot(level, source, lastHurtByPlayer != null);
		if (shouldDropExperience()) {
			experienceConsumed = true;
		}
	}

	/** Drops whatever the entity has equipped. */
	protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
		// Every equipped stack drops. Minecraft's mobs drop their equipment only by per-slot
		// chances.
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = getItemBySlot(slot);
			if (!stack.isEmpty()) {
				spawnAtLocation(level, stack);
				setItemSlot(slot, ItemStack.EMPTY);
			}
		}
	}

	/** Rolls the loot table and hands every stack to the consumer. */
	public void dropFromLootTable(ServerLevel level, DamageSource source, boolean recentlyHit, ResourceKey<LootTable> lootTable, Consumer<ItemStack> consumer) {
		dropFromGiftLootTable(level, lootTable, (l, stack) -> consumer.accept(stack));
	}

	public boolean wasExperienceConsumed() {
		return experienceConsumed;
	}

	/** Something else took the experience, so none drops. */
	public void skipDropExperience() {
		experienceConsumed = true;
	}

	public boolean shouldDropExperience() {
		return !isBaby() && lastHurtByPlayer != null;
	}

	public int getExperienceReward(ServerLevel level, Entity killer) {
		return getBaseExperienceReward(level);
	}

	protected int getBaseExperienceReward(ServerLevel level) {
		return 0;
	}

	// ---- effects

	public boolean addEffect(MobEffectInstance effect, Entity source) {
		// An instance of an effect the entity already has is added as a second entry. Minecraft
		// instead updates the existing instance of that effect.
		effects.add(effect);
		onEffectAdded(effect, source);
		return true;
	}

	protected void onEffectAdded(MobEffectInstance effect, Entity source) {
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return effects.stream().anyMatch(instance -> instance.is(effect));
	}

	// ---- equipment

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack);
	}

	public ItemStack getMainHandItem() {
		return getItemBySlot(EquipmentSlot.MAINHAND);
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	/** The pick-up animation of an item entity; nothing is drawn here. */
	public void take(Entity entity, int amount) {
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putFloat("Health", health);
		equipment.forEach((slot, stack) -> {
			if (!stack.isEmpty()) {
				output.store(slot.name(), ItemStack.CODEC, stack);
			}
		});
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		health = input.getFloatOr("Health", health);
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			input.read(slot.name(), ItemStack.CODEC).ifPresent(stack -> equipment.put(slot, stack));
		}
	}

	// ---- sleeping

	public boolean isSleeping() {
		return sleepingPos != null;
	}

	public void startSleeping(BlockPos pos) {
		sleepingPos = pos;
	}

	public void stopSleeping() {
		sleepingPos = null;
	}
}
