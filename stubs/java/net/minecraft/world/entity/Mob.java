/* Stand-in for Minecraft's Mob (Minecraft cannot be had here): AI step, melee hit, loot pick-up, interaction, conversion. */
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
	private LivingEntity target;
	private boolean persistenceRequired;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel level && isAlive()) {
			// Loot pick-up here skips two checks that Minecraft makes: it ignores the mobGriefing
			// game rule and any item's pick-up delay.
			if (canPickUpLoot()) {
				for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.0, 1.0), Entity::isAlive)) {
					if (!item.getItem().isEmpty() && canHoldItem(item.getItem())) {
						pickUpItem(level, item);
					}
				}
			}
			customServerAiStep(level);
		}
	}

	protected void customServerAiStep(ServerLevel level) {
	}

	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData spawnData) {
		// Returns the data untouched, whereas Minecraft also rolls whether the mob is left-handed
		// here.
		return spawnData;
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	/** A melee hit; every mob here hits for 5. */
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		// Minecraft reads the attack damage attribute instead.
		return target instanceof LivingEntity living && living.hurtServer(level, new DamageSource(this), 5.0F);
	}

	public void setPersistenceRequired() {
		persistenceRequired = true;
	}

	@Override
	protected int getBaseExperienceReward(ServerLevel level) {
		return getType().getCategory() == MobCategory.MONSTER ? 5 : 1 + random.nextInt(3);
	}

	// ---- loot pick-up

	public boolean canPickUpLoot() {
		// Always false in this stub, whereas Minecraft returns a per-mob flag that
		// setCanPickUpLoot sets.
		return false;
	}

	public boolean canHoldItem(ItemStack stack) {
		return getItemBySlot(EquipmentSlot.MAINHAND).isEmpty();
	}

	protected void pickUpItem(ServerLevel level, ItemEntity entity) {
		setItemSlot(EquipmentSlot.MAINHAND, entity.getItem());
		take(entity, entity.getItem().getCount());
		entity.discard();
	}

	// ---- interaction

	@Override
	public InteractionResult interact(Player player, InteractionHand hand) {
		return mobInteract(player, hand);
	}

	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	/** Replaces this mob with a new one of the given type at the same place. */
	public <T extends Mob> T convertTo(EntityType<T> type, ConversionParams params, ConversionParams.AfterConversion<T> afterConversion) {
		if (isRemoved() || !(level() instanceof ServerLevel level)) {
			return null;
		}
		T mob = type.create(level, EntitySpawnReason.CONVERSION);
		mob.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
		if (params.keepEquipment()) {
			for (EquipmentSlot slot : EquipmentSlot.values()) {
				mob.setItemSlot(slot, getItemBySlot(slot));
			}
		}
		if (persistenceRequired) {
			mob.setPersistenceRequired();
		}
		afterConversion.finalizeConversion(mob);
		level.addFreshEntity(mob);
		ServerLivingEntityEvents.MOB_CONVERSION.invoker().onConversion(this, mob, params);
		discard();
		return mob;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putBoolean("PersistenceRequired", persistenceRequired);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
	}
}
