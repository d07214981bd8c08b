/* Stand-in for Minecraft's Block (Minecraft cannot be had here): a registered block with its states, collision shape, light, fluid and behaviour hooks. */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block implements ItemLike {
	public static final int UPDATE_NEIGHBORS = 1;
	public static final int UPDATE_CLIENTS = 2;
	public static final int UPDATE_ALL = 3;
	public static final int UPDATE_KNOWN_SHAPE = 16;
	public final int lightEmission;
	public final boolean replaceable;
	private final VoxelShape shape;
	private final Fluid fluid;
	private final boolean needsSupport;
	private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;
	private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
	private final BlockState defaultState;

	public Block(Properties properties, Property<?>... stateProperties) {
		lightEmission = properties.light;
		replaceable = properties.replaceable;
		shape = properties.shape;
		fluid = properties.fluid;
		needsSupport = properties.needsSupport;
		blockEntity = properties.blockEntity;
		Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
		for (Property<?> property : stateProperties) {
			values.put(property, property.getPossibleValues().get(0));
		}
		defaultState = stateOf(values);
	}

	public final BlockState defaultBlockState() {
		return defaultState;
	}

	/** The one shared state for these values. */
	public BlockState stateOf(Map<Property<?>, Comparable<?>> values) {
		return states.computeIfAbsent(values, v -> new BlockState(this, v));
	}

	public String getDescriptionId() {
		Identifier id = BuiltInRegistries.BLOCK.getKey(this);
		return "block." + id.getNamespace() + "." + id.getPath();
	}

	public MutableComponent getName() {
		return Component.translatable(getDescriptionId());
	}

	/** Whether the shape covers the whole face of the block on that side. */
	public static boolean isFaceFull(VoxelShape shape, Direction face) {
		AABB box = shape.bounds();
		boolean spansX = box.minX <= 0 && box.maxX >= 1;
		boolean spansY = box.minY <= 0 && box.maxY >= 1;
		boolean spansZ = box.minZ <= 0 && box.maxZ >= 1;
		return switch (face) {
			case DOWN -> box.minY <= 0 && spansX && spansZ;
			case UP -> box.maxY >= 1 && spansX && spansZ;
			case NORTH -> box.minZ <= 0 && spansX && spansY;
			case SOUTH -> box.maxZ >= 1 && spansX && spansY;
			case WEST -> box.minX <= 0 && spansY && spansZ;
			case EAST -> box.maxX >= 1 && spansY && spansZ;
		};
	}

	@Override
	public Item asItem() {
		return Item.byBlock(this);
	}

	/** Drops the stack as an item entity at the centre of the block. */
	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		if (!level.isClientSide() && !stack.isEmpty()) {
			level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
		}
	}

	/** A block that can no longer stand where it is turns to air. */
	public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
		return state.canSurvive(level, pos) ? state : Blocks.AIR.defaultBlockState();
	}

	public VoxelShape getCollisionShape(BlockState state) {
		return shape;
	}

	public FluidState getFluidState(BlockState state) {
		return (fluid == null ? Fluids.EMPTY : fluid).defaultFluidState();
	}

	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		return !needsSupport || level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
	}

	public boolean isRandomlyTicking(BlockState state) {
		return false;
	}

	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	/** Called by the level after the block was set. */
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
	}

	/** The block entity a newly set block of this kind gets, if any. */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return blockEntity == null ? null : blockEntity.apply(pos, state);
	}

	/** A player used the block with an empty hand (or an item that does nothing on it); PASS lets the item's use run. */
	public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	/** A block event queued through Level.blockEvent; true when the block handled it. */
	public boolean triggerEvent(BlockState state, Level level, BlockPos pos, int b0, int b1) {
		return false;
	}

	/** An entity stands on this block. */
	public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
	}

	/** An entity is inside this block's space. */
	public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
	}

	/** An entity landed on this block after falling the given distance. */
	public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
		entity.causeFallDamage(fallDistance, 1.0F);
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
	}

	/** What a block is made of: collision shape, light, fluid, whether it can be replaced or needs a sturdy block below, its block entity. */
	public static final class Properties {
		VoxelShape shape = VoxelShape.BLOCK;
		int light;
		Fluid fluid;
		boolean replaceable;
		boolean needsSupport;
		BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;

		public static Properties of() {
			return new Properties();
		}

		public Properties shape(VoxelShape shape) {
			this.shape = shape;
			return this;
		}

		public Properties noCollision() {
			return shape(VoxelShape.EMPTY);
		}

		public Properties light(int light) {
			this.light = light;
			return this;
		}

		public Properties replaceable() {
			replaceable = true;
			return noCollision();
		}

		public Properties liquid(Fluid fluid) {
			this.fluid = fluid;
			return noCollision();
		}

		public Properties needsSupport() {
			needsSupport = true;
			return noCollision();
		}

		public Properties blockEntity(BiFunction<BlockPos, BlockState, BlockEntity> factory) {
			blockEntity = factory;
			return this;
		}
	}
}
