/* Stand-in for Minecraft's ConduitBlockEntity (Minecraft cannot be had here): in water and framed by prismarine, it gives conduit power to players in range. */
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ConduitBlockEntity extends BlockEntity {
	private static final int MIN_ACTIVE_SIZE = 16;
	private final List<BlockPos> effectBlocks = new ArrayList<>();

	public ConduitBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	@Override
	public void tick() {
		serverTick(level, getBlockPos(), getBlockState(), this);
	}

	/** Every 40 ticks: rescans the frame and pulses when it is big enough. */
	public static void serverTick(Level level, BlockPos pos, BlockState state, ConduitBlockEntity conduit) {
		if (level.getGameTime() % 40L == 0L) {
			updateShape(level, pos, conduit.effectBlocks);
			if (conduit.effectBlocks.size() >= MIN_ACTIVE_SIZE) {
				applyEffects(level, pos, conduit.effectBlocks);
			}
		}
	}

	/** With water all around it, the prismarine-family blocks of the three 5x5 rings through the conduit. */
	private static void updateShape(Level level, BlockPos pos, List<BlockPos> frame) {
		frame.clear();
		for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
			if (!p.equals(pos) && !level.getFluidState(p).is(FluidTags.WATER)) {
				return;
			}
		}
		for (BlockPos p : BlockPos.betweenClosed(pos.offset(-2, -2, -2), pos.offset(2, 2, 2))) {
			int dx = Math.abs(p.getX() - pos.getX());
			int dy = Math.abs(p.getY() - pos.getY());
			int dz = Math.abs(p.getZ() - pos.getZ());
			BlockState state = level.getBlockState(p);
			if (Math.max(dx, Math.max(dy, dz)) == 2 && (dx == 0 || dy == 0 || dz == 0)
					&& (state.is(Blocks.PRISMARINE) || state.is(Blocks.PRISMARINE_BRICKS) || state.is(Blocks.DARK_PRISMARINE) || state.is(Blocks.SEA_LANTERN))) {
				frame.add(p.immutable());
			}
		}
	}

	/** Players in water within 16 blocks per 7 frame blocks get conduit power. */
	private static void applyEffects(Level level, BlockPos pos, List<BlockPos> activatingBlocks) {
		int range = activatingBlocks.size() / 7 * 16;
		for (Player player : level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(range),
				p -> p.blockPosition().closerThan(pos, range) && level.getFluidState(p.blockPosition()).is(FluidTags.WATER))) {
			player.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER), null);
		}
	}
}
