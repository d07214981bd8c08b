/*
 * Adds a rare nether wart gift to the cat's morning gift behaviour. When the world config enables
 * it, the hook runs before the vanilla gift, checks that at least 30 nether wart blocks sit in the
 * 9x9x9 cube around the cat, then rolls a 12.5% chance and drops items from the mod's own gift
 * loot table at the cat's block centre. Dropped nether wart is marked so a later pickup can grant
 * an advancement. Nothing is cancelled, so the vanilla gift still runs afterwards.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;
import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.world.entity.animal.feline.Cat$CatRelaxOnOwnerGoal")
public abstract class CatMorningGiftMixin {
	/**
	 * Radius 4 gives offsets from -4 to 4 on each axis, a 9x9x9 cube of 729 positions.
	 */
	@Unique private static final int GHOST_STRUCTURES$SCAN_RADIUS = 4;
	@Unique private static final int GHOST_STRUCTURES$REQUIRED_BLOCKS = 30;
	@Unique private static final float GHOST_STRUCTURES$GIFT_CHANCE = 0.125F;

	/**
	 * Shadows the goal's own cat field so the hook can reach the cat that owns this goal.
	 */
	@Shadow @Final private Cat cat;

	@Inject(method = "giveMorningGift", at = @At("HEAD"))
	private void ghost_sky$netherWartGift(CallbackInfo ci) {
		if (!SyveNiaWorldConfig.isCatNetherWartGift()) return;
		Cat cat = this.cat;
		if (!(cat.level() instanceof ServerLevel level)) return;

		BlockPos pos = cat.blockPosition();
		if (!ghost_sky$hasWartAltar(level, pos)) return;
		// nextFloat lies in [0, 1), so the gift goes ahead only when the roll is below 0.125, one
		// morning in eight on average.
		if (level.getRandom().nextFloat() >= GHOST_STRUCTURES$GIFT_CHANCE) return;

		// Each stack the loot table yields gets its own item entity, centred on the block the cat
		// stood in when the hook began.
		cat.dropFromGiftLootTable(level, SyveNia.CAT_NETHER_WART_GIFT, (serverLevel, stack) -> {
			ItemEntity itemEntity = new ItemEntity(
				serverLevel,
				pos.getX() + 0.5D,
				pos.getY() + 0.5D,
				pos.getZ() + 0.5D,
				stack
			);
			if (stack.is(Items.NETHER_WART)) {
				GhostAdvancements.markForPickup(itemEntity, "cats_nether_wart");
			}
			serverLevel.addFreshEntity(itemEntity);
		});
	}

	@Unique
	private static boolean ghost_sky$hasWartAltar(ServerLevel level, BlockPos center) {
		int found = 0;
		// One mutable cursor is reused for every lookup instead of creating a new position per
		// block.
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int dx = -GHOST_STRUCTURES$SCAN_RADIUS; dx <= GHOST_STRUCTURES$SCAN_RADIUS; dx++) {
			for (int dy = -GHOST_STRUCTURES$SCAN_RADIUS; dy <= GHOST_STRUCTURES$SCAN_RADIUS; dy++) {
				for (int dz = -GHOST_STRUCTURES$SCAN_RADIUS; dz <= GHOST_STRUCTURES$SCAN_RADIUS; dz++) {
					cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
					if (level.getBlockState(cursor).is(Blocks.NETHER_WART_BLOCK)) {
						found++;
						if (found >= GHOST_STRUCTURES$REQUIRED_BLOCKS) return true;
					}
				}
			}
		}
		return false;
	}
}
