/* Stand-in for Minecraft's EntityTypes (Minecraft cannot be had here): the registered entity types. */
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.entity.vehicle.minecart.MinecartChest;

public final class EntityTypes {
	/**
	 * With a null factory, creating a player through this type throws a NullPointerException.
	 * Minecraft's player type gives null from create instead.
	 */
	public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F);
	public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
	public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, MobCategory.MISC, 0.98F, 0.98F);
	/**
	 * This is a plain entity with no block or display data, unlike Minecraft's block display
	 * class.
	 */
	public static final EntityType<Entity> BLOCK_DISPLAY = register("block_display", (type, level) -> new Entity(type, level) {}, MobCategory.MISC, 0.0F, 0.0F);
	public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F);
	public static final EntityType<Minecart> MINECART = register("minecart", Minecart::new, MobCategory.MISC, 0.98F, 0.7F);
	public static final EntityType<MinecartChest> CHEST_MINECART = register("chest_minecart", MinecartChest::new, MobCategory.MISC, 0.98F, 0.7F);
	public static final EntityType<Allay> ALLAY = register("allay", Allay::new, MobCategory.CREATURE, 0.35F, 0.6F);
	public static final EntityType<Cat> CAT = register("cat", Cat::new, MobCategory.CREATURE, 0.6F, 0.7F);
	public static final EntityType<Horse> HORSE = register("horse", Horse::new, MobCategory.CREATURE, 1.4F, 1.6F);
	public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F);
	public static final EntityType<MushroomCow> MOOSHROOM = register("mooshroom", MushroomCow::new, MobCategory.CREATURE, 0.9F, 1.4F);
	public static final EntityType<Pig> PIG = register("pig", Pig::new, MobCategory.CREATURE, 0.9F, 0.9F);
	public static final EntityType<Sniffer> SNIFFER = register("sniffer", Sniffer::new, MobCategory.CREATURE, 1.9F, 1.75F);
	public static final EntityType<Turtle> TURTLE = register("turtle", Turtle::new, MobCategory.CREATURE, 1.2F, 0.4F);
	public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F);
	public static final EntityType<WanderingTrader> WANDERING_TRADER = register("wandering_trader", WanderingTrader::new, MobCategory.CREATURE, 0.6F, 1.95F);
	public static final EntityType<Blaze> BLAZE = register("blaze", Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F);
	public static final EntityType<CaveSpider> CAVE_SPIDER = register("cave_spider", CaveSpider::new, MobCategory.MONSTER, 0.7F, 0.5F);
	public static final EntityType<Creaking> CREAKING = register("creaking", Creaking::new, MobCategory.MONSTER, 0.9F, 2.7F);
	public static final EntityType<ElderGuardian> ELDER_GUARDIAN = register("elder_guardian", ElderGuardian::new, MobCategory.MONSTER, 2.0F, 2.0F);
	public static final EntityType<Evoker> EVOKER = register("evoker", Evoker::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<Guardian> GUARDIAN = register("guardian", Guardian::new, MobCategory.MONSTER, 0.85F, 0.85F);
	public static final EntityType<Hoglin> HOGLIN = register("hoglin", Hoglin::new, MobCategory.MONSTER, 1.4F, 1.4F);
	public static final EntityType<Pillager> PILLAGER = register("pillager", Pillager::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<Piglin> PIGLIN = register("piglin", Piglin::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<PiglinBrute> PIGLIN_BRUTE = register("piglin_brute", PiglinBrute::new, MobCategory.MONSTER, 0.6F, 1.95F);
	/**
	 * The size is fixed at the smallest cube. Minecraft scales slimes and magma cubes with their
	 * size, so bigger cubes have larger boxes there.
	 */
	public static final EntityType<MagmaCube> MAGMA_CUBE = register("magma_cube", MagmaCube::new, MobCategory.MONSTER, 0.52F, 0.52F);
	public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F);
	public static final EntityType<Slime> SLIME = register("slime", Slime::new, MobCategory.MONSTER, 0.52F, 0.52F);
	public static final EntityType<SulfurCube> SULFUR_CUBE = register("sulfur_cube", SulfurCube::new, MobCategory.MONSTER, 0.52F, 0.52F);
	public static final EntityType<Vex> VEX = register("vex", Vex::new, MobCategory.MONSTER, 0.4F, 0.8F);
	public static final EntityType<Vindicator> VINDICATOR = register("vindicator", Vindicator::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<Warden> WARDEN = register("warden", Warden::new, MobCategory.MONSTER, 0.9F, 2.9F);
	public static final EntityType<Spider> SPIDER = register("spider", Spider::new, MobCategory.MONSTER, 1.4F, 0.9F);
	public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<Witch> WITCH = register("witch", Witch::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", WitherSkeleton::new, MobCategory.MONSTER, 0.7F, 2.4F);
	public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = register("zombie_villager", ZombieVillager::new, MobCategory.MONSTER, 0.6F, 1.95F);
	public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = register("zombified_piglin", ZombifiedPiglin::new, MobCategory.MONSTER, 0.6F, 1.95F);

	private EntityTypes() {
	}

	/**
	 * Only the name, factory, category and size are kept. Minecraft's types also carry eye height,
	 * fire immunity, tracking range and spawn rules.
	 */
	private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory, MobCategory category, float width, float height) {
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>(name, factory, category, width, height));
	}
}
