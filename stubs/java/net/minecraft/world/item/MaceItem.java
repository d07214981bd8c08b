/* Stand-in for Minecraft's MaceItem (Minecraft cannot be had here): a falling hit is a smash, which ends the fall. */
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class MaceItem extends Item {
	public MaceItem(Properties properties) {
		super(properties);
	}

	public static boolean canSmashAttack(LivingEntity attacker) {
		return attacker.fallDistance > 1.5;
	}

	@Override
	public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		if (canSmashAttack(attacker)) {
			attacker.fallDistance = 0;
		}
	}
}
