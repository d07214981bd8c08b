package syvenia;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Sand from gravel: a sulfur cube carrying gravel in its body slot grinds it into the
 * same amount of sand after enough bounces in a row.
 */
public final class SandFromGravel {
	/** Bounces with gravel in the body slot before it turns into sand. */
	public static final int REQUIRED_BOUNCES = 30;
	/** Name of the per-cube bounce counter. */
	public static final String BOUNCES_TAG = "ghost_sky_gravel_bounces";

	private SandFromGravel() {
	}

	/** Gravel and sand are gated while sand-from-gravel is turned off. */
	public static boolean isTagItemGated(ItemStack stack) {
		// Returns true only while sand-from-gravel is off, and then for both gravel and sand.
		return !SyveNiaWorldConfig.isSandFromGravel()
				&& (stack.is(Items.GRAVEL) || stack.is(Items.SAND));
	}

	/** Called on each sulfur cube bounce; does nothing unless sand-from-gravel is enabled. */
	public static void onBounce(SulfurCube cube) {
		if (!(cube.level() instanceof ServerLevel level) || !SyveNiaWorldConfig.isSandFromGravel()) {
			return;
		}
		// Throws ClassCastException unless the cube implements SulfurBounceMemory.
		SulfurBounceMemory memory = (SulfurBounceMemory) cube;
		ItemStack held = cube.getItemBySlot(EquipmentSlot.BODY);
		if (!held.is(Items.GRAVEL)) {
			// anything but gravel resets the count
			memory.ghost_sky$setBounceCount(0);
			return;
		}
		// The 30th bounce in a row with gravel converts it; the count is not saved at 30.
		int count = memory.ghost_sky$getBounceCount() + 1;
		if (count < REQUIRED_BOUNCES) {
			memory.ghost_sky$setBounceCount(count);
			return;
		}
		// The stack size carries over, so 16 gravel becomes 16 sand.
		cube.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.SAND, held.getCount()));
		memory.ghost_sky$setBounceCount(0);
		SyveNia.LOGGER.info("[SyveNia] sulfur cube ground its gravel into sand at {}", cube.blockPosition());
		GhostAdvancements.grantAll(level, "sand_from_gravel");
	}
}
