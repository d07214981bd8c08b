/* Stand-in for Minecraft's Entity (Minecraft cannot be had here): position, motion with gravity, riding, tags, nether portal travel and saving; the block stood on and the block inside react. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.PortalForcer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
	private final int id = ENTITY_COUNTER.incrementAndGet();
	private final EntityType<?> type;
	private Level level;
	protected final RandomSource random = RandomSource.create();
	private UUID uuid = new UUID(random.nextLong(), random.nextLong());
	public double xo;
	public double yo;
	public double zo;
	private double x;
	private double y;
	private double z;
	private float yRot;
	private float xRot;
	private Vec3 deltaMovement = Vec3.ZERO;
	private boolean onGround;
	public double fallDistance;
	/** Whether the entity keeps blocks from being placed where it stands (vehicles and living entities). */
	public boolean blocksBuilding;
	private boolean removed;
	private final Set<String> tags = new HashSet<>();
	private Entity vehicle;
	private final List<Entity> passengers = new ArrayList<>();
	/** Ticks before a nether portal can take this entity again. */
	private int portalCooldown;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public UUID getUUID() {
		return uuid;
	}

	public Component getName() {
		return Component.translatable(type.getDescriptionId());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/** Height fraction of the box: 0 is the feet, 1 the top. */
	public double getY(double scale) {
		return y + type.getHeight() * scale;
	}

	public double getZ() {
		return z;
	}

	public int getBlockY() {
		return blockPosition().getY();
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public ChunkPos chunkPosition() {
		return new ChunkPos(blockPosition().getX() >> 4, blockPosition().getZ() >> 4);
	}

	/** The block under the feet. */
	public BlockPos getOnPos() {
		return BlockPos.containing(x, y - 0.2, z);
	}

	public float getBbHeight() {
		return type.getHeight();
	}

	public Vec3 getEyePosition() {
		return new Vec3(x, y + type.getHeight() * 0.85, z);
	}

	/** Unit vector of the view direction. */
	public Vec3 getLookAngle() {
		return Vec3.directionFromRotation(xRot, yRot);
	}

	public EntityAttachments getAttachments() {
		return new EntityAttachments(type.getWidth(), type.getHeight());
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		for (Entity passenger : passengers) {
			positionRider(passenger);
		}
	}

	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		xo = x;
		yo = y;
		zo = z;
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public void teleportTo(double x, double y, double z) {
		snapTo(x, y, z, yRot, xRot);
		fallDistance = 0;
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	/** The horizontal direction the entity faces. */
	public Direction getDirection() {
		return Direction.fromYRot(yRot);
	}

	public float getXRot() {
		return xRot;
	}

	/** A mouse turn: 0.15 degrees per unit, the pitch kept between straight up and straight down. */
	public void turn(double yRot, double xRot) {
		this.yRot += (float) yRot * 0.15F;
		this.xRot = Math.clamp(this.xRot + (float) xRot * 0.15F, -90.0F, 90.0F);
	}

	public void setYHeadRot(float yHeadRot) {
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 deltaMovement) {
		this.deltaMovement = deltaMovement;
	}

	public boolean onGround() {
		return onGround;
	}

	public AABB getBoundingBox() {
		double half = type.getWidth() / 2.0;
		return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
	}

	public double distanceToSqr(double x, double y, double z) {
		double dx = this.x - x;
		double dy = this.y - y;
		double dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceToSqr(Entity other) {
		return distanceToSqr(other.x, other.y, other.z);
	}

	public boolean isAlive() {
		return !removed;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void kill(ServerLevel level) {
		discard();
	}

	public void discard() {
		removed = true;
		stopRiding();
	}

	public Set<String> entityTags() {
		return tags;
	}

	public boolean addTag(String tag) {
		return tags.add(tag);
	}

	// ---- riding

	public Entity getVehicle() {
		return vehicle;
	}

	/** The lowest vehicle of the riding chain, or the entity itself. */
	public Entity getRootVehicle() {
		return vehicle == null ? this : vehicle.getRootVehicle();
	}

	public List<Entity> getPassengers() {
		return passengers;
	}

	/**
	 * Minecraft refuses a ride in some cases and returns false, for example when the vehicle
	 * cannot take the passenger or the two would form a loop. This stub does no such check, so it
	 * always succeeds.
	 */
	public boolean startRiding(Entity vehicle) {
		stopRiding();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		vehicle.positionRider(this);
		return true;
	}

	public void stopRiding() {
		if (vehicle != null) {
			vehicle.passengers.remove(this);
			vehicle = null;
		}
	}

	public void positionRider(Entity passenger) {
		// The rider is set at the top of the vehicle's box. Minecraft uses per-type passenger
		// attachment points instead, so heights here can differ from the game.
		passenger.setPos(x, y + type.getHeight(), z);
	}

	// ---- ticking

	protected double getGravity() {
		return 0.0;
	}

	public void tick() {
		xo = x;
		yo = y;
		zo = z;
		if (portalCooldown > 0) {
			portalCooldown--;
		} else if (vehicle == null && level instanceof ServerLevel from && level.getBlockState(blockPosition()).is(Blocks.NETHER_PORTAL)) {
			travelThroughPortal(from);
			return;
		}
		if (vehicle != null) {
			return;
		}
		// Gravity is applied with no air drag and no ground friction. Minecraft's moving entities
		// slow down every tick, so motion here keeps its horizontal speed.
		deltaMovement = deltaMovement.add(0, -getGravity(), 0);
		if (!deltaMovement.equals(Vec3.ZERO) || onGround) {
			move(deltaMovement);
		}
		BlockPos at = blockPosition();
		BlockState inside = level.getBlockState(at);
		inside.getBlock().entityInside(inside, level, at, this);
	}

	/**
	 * Into the Nether at an eighth of the coordinates, or back to the overworld at eight times them, arriving in the
	 * nearest portal there or in one that the destination's portal forcer builds.
	 */
	private void travelThroughPortal(ServerLevel from) {
		boolean toNether = !from.dimension().equals(Level.NETHER);
		ServerLevel to = from.getServer().getLevel(toNether ? Level.NETHER : Level.OVERWORLD);
		double scale = toNether ? 1.0 / 8.0 : 8.0;
		BlockPos target = BlockPos.containing(x * scale, y, z * scale);
		PortalForcer forcer = to.getPortalForcer();
		// A portal built here always lies along the X axis, whereas Minecraft matches the axis of
		// the portal that was entered.
		BlockPos exit = forcer.findClosestPortalPosition(target)
				.or(() -> forcer.createPortal(target, Direction.Axis.X).map(rectangle -> rectangle.minCorner))
				.orElse(target);
		from.getAllEntities().remove(this);
		level = to;
		teleportTo(exit.getX() + 0.5, exit.getY(), exit.getZ() + 0.5);
		portalCooldown = 300;
		to.addFreshEntity(this);
	}

	/** Moves by the given offset; a downward move stops on top of the first block with a collision shape. */
	protected void move(Vec3 offset) {
		double nx = x + offset.x;
		double ny = y + offset.y;
		double nz = z + offset.z;
		onGround = false;
		if (offset.y <= 0) {
			for (int by = (int) Math.ceil(y) - 1; by >= (int) Math.floor(ny); by--) {
				BlockPos pos = BlockPos.containing(nx, by, nz);
				BlockState state = level.getBlockState(pos);
				if (!state.getCollisionShape(level, pos).isEmpty()) {
					ny = by + 1;
					onGround = true;
					fallDistance += y - ny;
					if (fallDistance > 0) {
						state.getBlock().fallOn(level, state, pos, this, fallDistance);
					}
					fallDistance = 0;
					deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
					state.getBlock().stepOn(level, pos, state, this);
					break;
				}
			}
		}
		if (!onGround && ny < y) {
			fallDistance += y - ny;
		}
		setPos(nx, ny, nz);
	}

	/** Called by the block landed on; only living entities take damage. */
	public boolean causeFallDamage(double fallDistance, float damageMultiplier) {
		return false;
	}

	/** Called on the entities a player touches. */
	public void playerTouch(Player player) {
	}

	public InteractionResult interact(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	/** Struck by lightning. */
	public void thunderHit(ServerLevel level, LightningBolt lightning) {
	}

	public SoundSource getSoundSource() {
		return SoundSource.NEUTRAL;
	}

	public void playSound(SoundEvent sound) {
		level.playSound(null, blockPosition(), sound, getSoundSource(), 1.0F, 1.0F);
	}

	// ---- drops

	public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
		if (stack.isEmpty()) {
			return null;
		}
		ItemEntity item = new ItemEntity(level, x, y, z, stack);
		level.addFreshEntity(item);
		return item;
	}

	/** Rolls the loot table and hands every stack to the consumer. */
	public void dropFromGiftLootTable(ServerLevel level, ResourceKey<LootTable> lootTable, BiConsumer<ServerLevel, ItemStack> consumer) {
		LootTable.load(lootTable).getRandomItems(new LootParams.Builder(level).create(LootContextParamSets.EMPTY), stack -> consumer.accept(level, stack));
	}

	// ---- saving

	public void save(ValueOutput output) {
		output.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
		saveWithoutId(output);
	}

	public void saveWithoutId(ValueOutput output) {
		output.putDouble("x", x);
		output.putDouble("y", y);
		output.putDouble("z", z);
		output.putFloat("yRot", yRot);
		output.putFloat("xRot", xRot);
		output.putString("UUID", uuid.toString());
		// The tags are saved as one space-joined string, where Minecraft stores a list of strings.
		// A tag that contains a space comes back as several tags after loading.
		output.putString("Tags", String.join(" ", tags));
		addAdditionalSaveData(output);
	}

	public void load(ValueInput input) {
		snapTo(input.getDoubleOr("x", 0), input.getDoubleOr("y", 0), input.getDoubleOr("z", 0), input.getFloatOr("yRot", 0), input.getFloatOr("xRot", 0));
		input.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
		for (String tag : input.getString("Tags").orElse("").split(" ")) {
			if (!tag.isEmpty()) {
				tags.add(tag);
			}
		}
		readAdditionalSaveData(input);
	}

	protected void addAdditionalSaveData(ValueOutput output) {
	}

	protected void readAdditionalSaveData(ValueInput input) {
	}
}
