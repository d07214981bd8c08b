/* Stand-in for Minecraft's EntityType (Minecraft cannot be had here): a registered kind of entity with its factory, category and size. */
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.AABB;

public class EntityType<T extends Entity> {
	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final float width;
	private final float height;
	private final String descriptionId;

	EntityType(String name, EntityFactory<T> factory, MobCategory category, float width, float height) {
		this.factory = factory;
		this.category = category;
		this.width = width;
		this.height = height;
		this.descriptionId = "entity.minecraft." + name;
	}

	public MobCategory getCategory() {
		return category;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** The entity's box if its feet were at that point. */
	public AABB getSpawnAABB(double x, double y, double z) {
		return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	public T create(Level level, EntitySpawnReason reason) {
		return factory.create(this, level);
	}

	/** Creates the entity at the centre of the block, finishes a mob's spawn set-up and adds it to the level. */
	public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
		T entity = create(level, reason);
		entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
		if (entity instanceof Mob mob) {
			mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
		}
		level.addFreshEntity(entity);
		return entity;
	}

	/** Creates a saved entity from its "id" and loads its data. */
	public static Optional<Entity> create(ValueInput input, Level level, EntitySpawnReason reason) {
		return input.getString("id").flatMap(id -> BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(id))).map(type -> {
			Entity entity = type.create(level, reason);
			entity.load(input);
			return entity;
		});
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}
}
