/* Stand-in for Minecraft's BlockState (Minecraft cannot be had here): a block with property values; one shared instance per combination. */
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
	private final Block block;
	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
		this.block = block;
		this.values = values;
	}

	public Block getBlock() {
		return block;
	}

	public boolean is(Block other) {
		return block == other;
	}

	public boolean is(TagKey<Block> tag) {
		return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
	}

	public boolean isAir() {
		return block == Blocks.AIR;
	}

	/** Air, fluids and plants that a placed block may take the place of. */
	public boolean canBeReplaced() {
		return block.replaceable;
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T getValue(Property<T> property) {
		// A property the state lacks gives null here; Minecraft throws an
		// IllegalArgumentException.
		return (T) values.get(property);
	}

	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
		// A property the block lacks is put into the map here rather than rejected; Minecraft
		// throws for it.
		changed.put(property, value);
		return block.stateOf(changed);
	}

	public boolean hasProperty(Property<?> property) {
		return values.containsKey(property);
	}

	public Collection<Property<?>> getProperties() {
		return values.keySet();
	}

	public int getLightEmission() {
		return block.lightEmission;
	}

	public FluidState getFluidState() {
		return block.getFluidState(this);
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return block.getCollisionShape(this);
	}

	/** The outline is the collision shape here. */
	public VoxelShape getShape(BlockGetter level, BlockPos pos) {
		return getCollisionShape(level, pos);
	}

	/** Mobs may stand on a sturdy top face of a block that is not too bright. */
	public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
		return isFaceSturdy(level, pos, Direction.UP) && getLightEmission() < 14;
	}

	public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
		return getCollisionShape(level, pos) == VoxelShape.BLOCK;
	}

	/** A face is sturdy when the collision shape is the full cube. */
	public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
		// The face is ignored here, unlike Minecraft, which tests that face of the block's support
		// shape, so a top slab has a sturdy top face.
		return isCollisionShapeFullBlock(level, pos);
	}

	public boolean blocksMotion() {
		return !block.getCollisionShape(this).isEmpty();
	}

	public boolean canSurvive(LevelReader level, BlockPos pos) {
		return block.canSurvive(this, level, pos);
	}

	public boolean isRandomlyTicking() {
		return block.isRandomlyTicking(this);
	}

	public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
		block.randomTick(this, level, pos, random);
	}


	@Override
	public String toString() {
		return BuiltInRegistries.BLOCK.getKey(block) + (values.isEmpty() ? "" : values.toString());
	}
}
