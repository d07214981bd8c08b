/* Stand-in for Minecraft's StructureTemplate (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** A block pattern, positions relative to its own origin corner. */
public class StructureTemplate {
	private final List<StructureBlockInfo> blocks;
	private final BlockPos size;

	public StructureTemplate(List<StructureBlockInfo> blocks, BlockPos size) {
		this.blocks = blocks;
		this.size = size;
	}

	/** Rotates a template-local position about the template origin. */
	private static BlockPos transform(BlockPos p, Rotation rotation) {
		return switch (rotation) {
			case CLOCKWISE_90 -> new BlockPos(-p.getZ(), p.getY(), p.getX());
			case CLOCKWISE_180 -> new BlockPos(-p.getX(), p.getY(), -p.getZ());
			case COUNTERCLOCKWISE_90 -> new BlockPos(p.getZ(), p.getY(), -p.getX());
			default -> p;
		};
	}

	private static BlockPos worldPos(BlockPos local, BlockPos offset, Rotation rotation) {
		return transform(local, rotation).offset(offset.getX(), offset.getY(), offset.getZ());
	}

	/** The box the template covers when placed at pos with the given rotation. */
	public BoundingBox getBoundingBox(BlockPos pos, Rotation rotation) {
		BlockPos a = worldPos(BlockPos.ZERO, pos, rotation);
		BlockPos b = worldPos(new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1), pos, rotation);
		return new BoundingBox(Math.min(a.getX(), b.getX()), a.getY(), Math.min(a.getZ(), b.getZ()),
				Math.max(a.getX(), b.getX()), b.getY(), Math.max(a.getZ(), b.getZ()));
	}

	/** The template's blocks of one kind, at their world positions, without processors. */
	public List<StructureBlockInfo> filterBlocks(BlockPos pos, StructurePlaceSettings settings, Block block) {
		List<StructureBlockInfo> found = new ArrayList<>();
		for (StructureBlockInfo info : blocks) {
			if (info.state().is(block)) {
				found.add(new StructureBlockInfo(worldPos(info.pos(), pos, settings.getRotation()), info.state(), info.nbt()));
			}
		}
		return found;
	}

	/**
	 * Runs every block through the settings' processors and writes the survivors inside the
	 * settings' box. False only for an empty template.
	 */
	public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
			RandomSource random, int flags) {
		if (blocks.isEmpty()) {
			return false;
		}
		List<StructureBlockInfo> original = new ArrayList<>();
		List<StructureBlockInfo> processed = new ArrayList<>();
		for (StructureBlockInfo local : blocks) {
			StructureBlockInfo info = new StructureBlockInfo(worldPos(local.pos(), pos, settings.getRotation()), local.state(), local.nbt());
			original.add(info);
			for (StructureProcessor processor : settings.getProcessors()) {
				info = processor.processBlock(level, pos, pivot, local.pos(), info, settings);
				if (info == null) {
					break;
				}
			}
			if (info != null) {
				processed.add(info);
			}
		}
		for (StructureProcessor processor : settings.getProcessors()) {
			processed = processor.finalizeProcessing(level, pos, pivot, original, processed, settings);
		}
		BoundingBox box = settings.getBoundingBox();
		for (StructureBlockInfo info : processed) {
			if (box == null || box.isInside(info.pos())) {
				level.setBlock(info.pos(), info.state(), flags);
			}
		}
		return true;
	}

	public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
	}
}
