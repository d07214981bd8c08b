/* Stand-in for Minecraft's Cat (Minecraft cannot be had here): a tame cat lies on its sleeping owner and brings a gift when the owner wakes. */
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class Cat extends Mob {
	private final CatRelaxOnOwnerGoal relaxOnOwnerGoal = new CatRelaxOnOwnerGoal(this);
	private Player owner;

	public Cat(EntityType<? extends Cat> type, Level level) {
		super(type, level);
	}

	public void tame(Player owner) {
		this.owner = owner;
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		relaxOnOwnerGoal.tick();
	}

	static class CatRelaxOnOwnerGoal {
		private static final ResourceKey<LootTable> GIFT = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("gameplay/cat_morning_gift"));
		private final Cat cat;
		private boolean lying;

		CatRelaxOnOwnerGoal(Cat cat) {
			this.cat = cat;
		}

		/** Lies down while the owner sleeps within two blocks; the gift comes when the owner wakes. */
		void tick() {
			Player owner = cat.owner;
			if (owner != null && owner.isSleeping() && cat.distanceToSqr(owner) <= 4.0) {
				lying = true;
			} else if (lying) {
				lying = false;
				giveMorningGift();
			}
		}

		private void giveMorningGift() {
			if (cat.level() instanceof ServerLevel level) {
				cat.dropFromGiftLootTable(level, GIFT, (serverLevel, stack) -> serverLevel.addFreshEntity(new ItemEntity(serverLevel, cat.getX(), cat.getY(), cat.getZ(), stack)));
			}
		}
	}
}
