/* Stand-in for Minecraft's SculkSpreader (Minecraft cannot be had here): charges that wander over stone, turning it to sculk and growing on it. */
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;

public class SculkSpreader {
	private final boolean isWorldGeneration;
	private final List<ChargeCursor> cursors = new ArrayList<>();

	private SculkSpreader(boolean isWorldGeneration) {
		this.isWorldGeneration = isWorldGeneration;
	}

	/** The spreader of a catalyst placed in the world (not by world generation). */
	public static SculkSpreader createLevelSpreader() {
		return new SculkSpreader(false);
	}

	public boolean isWorldGeneration() {
		return isWorldGeneration;
	}

	public void addCursors(BlockPos pos, int charge) {
		cursors.add(new ChargeCursor(pos.immutable(), charge));
	}

	/** One step of every cursor; spent cursors are dropped. */
	public void updateCursors(LevelAccessor level, BlockPos originPos, RandomSource random, boolean spreadVeins) {
		for (ChargeCursor cursor : cursors) {
			cursor.update(level, originPos, random, this, spreadVeins);
		}
		cursors.removeIf(cursor -> cursor.charge <= 0);
	}

	public static class ChargeCursor {
		private BlockPos pos;
		private int charge;

		ChargeCursor(BlockPos pos, int charge) {
			this.pos = pos;
			this.charge = charge;
		}

		public BlockPos getPos() {
			return pos;
		}

		public int getCharge() {
			return charge;
		}

		/** Stone under the cursor becomes sculk for one charge; on sculk the charge is used; then it moves to a random sculk or stone block next to it. */
		void update(LevelAccessor level, BlockPos originPos, RandomSource random, SculkSpreader spreader, boolean spreadVeins) {
			if (level.getBlockState(pos).is(Blocks.SCULK)) {
				charge = ((SculkBlock) Blocks.SCULK).attemptUseCharge(this, level, originPos, random, spreader, spreadVeins);
			} else if (level.getBlockState(pos).is(BlockTags.BASE_STONE_OVERWORLD)) {
				level.setBlock(pos, Blocks.SCULK.defaultBlockState(), Block.UPDATE_ALL);
				charge--;
			}
			List<BlockPos> next = new ArrayList<>();
			for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
				if (!near.equals(pos) && (level.getBlockState(near).is(Blocks.SCULK) || level.getBlockState(near).is(BlockTags.BASE_STONE_OVERWORLD))) {
					next.add(near.immutable());
				}
			}
			if (!next.isEmpty()) {
				pos = next.get(random.nextInt(next.size()));
			}
		}
	}
}
