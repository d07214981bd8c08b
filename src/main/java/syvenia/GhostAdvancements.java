/*
 * Awards advancements in the ghost_sky namespace while SyveNiaWorldConfig.active() is non-null.
 * The sources are the join, entity-load and mob-conversion callbacks that init registers, a scan
 * that tick runs every 20 ticks over each online player's inventory and position, and public on…
 * hooks called from game code. Single-step advancements use the criterion "granted". Counted ones
 * use numbered criteria such as golem_07 or arrival_3. applyWorldTree rewrites the loaded
 * advancement map for the active config and records the removed paths in droppedFromTree, which
 * the grant helpers consult before awarding. Backfill methods grant earlier route steps once a
 * later one is done.
 */
package syvenia;

import syvenia.mixin.ServerAdvancementManagerAccessor;
import syvenia.worldgen.TreeOption;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.CriterionProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.ZombifiedPiglin;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * Grants SyveNia advancements from events, player actions and periodic inventory scans.
 */
public final class GhostAdvancements {
    /**
     * Each string is an advancement path. holder() looks it up as ghost_sky:<path>, and
     * applyWorldTree matches these same paths against its dropped set and reparent map.
     */
    public static final String ROOT = "root";
    public static final String SPRING_IN_THE_SKY = "spring_in_the_sky";
    public static final String VOLCANO_INCLUDED = "volcano_included";
    public static final String SCORCHING_DEAL = "scorching_deal";
    public static final String WANDERING_TRADER_ARRIVAL = "wandering_trader_arrival";
    public static final String USEFUL_THIS_TIME = "useful_this_time";
    public static final String FIRST_EMERALD = "first_emerald";
    public static final String READY_FOR_OAK = "ready_for_oak";
    public static final String READY_FOR_DARK_OAK = "ready_for_dark_oak";
    public static final String APPLE_TREE_SECURED = "apple_tree_secured";
    public static final String LIGHTNING_PYRAMID = "lightning_pyramid";
    public static final String GLIMMER_IN_THE_DARK = "glimmer_in_the_dark";
    public static final String WHERE_MEADOWS_BEGIN = "where_meadows_begin";
    public static final String ARBORETUM_IN_THE_SKY = "arboretum_in_the_sky";

    public static final String PIGGY_BANK = "piggy_bank";
    public static final String STILL_RED = "still_red";
    public static final String STONE_IS_BORN = "stone_is_born";
    public static final String ROAD_TO_GOLD = "road_to_gold";
    public static final String BELL_RESONANCE = "bell_resonance";
    public static final String AMETHYST_CLUSTER_GROWN = "amethyst_cluster_grown";
    public static final String AMETHYST_STOCKPILE = "amethyst_stockpile";
    public static final String SCULK_AWAKENING = "sculk_awakening";
    public static final String WARDEN_AWAKENED = "warden_awakened";
    public static final String SONIC_BOOM_TRANSMUTATION = "sonic_boom_transmutation";
    public static final String SONIC_BOOM_ENCHANTING = "sonic_boom_enchanting";
    public static final String SWIFT_SNEAK = "swift_sneak";
    public static final String ECHO_TRANSMUTATION = "echo_transmutation";
    public static final String RECOVERY_COMPASS = "recovery_compass";
    public static final String MINESHAFT_DETECTED = "mineshaft_detected";
    public static final String MINESHAFT_PIECE_RESTORED = "mineshaft_piece_restored";
    public static final String CAVE_SPIDER_FOUND = "cave_spider_found";
    public static final String COBWEB = "cobweb";
    public static final String DISC_FRAGMENT_TRANSMUTATION = "disc_fragment_transmutation";
    public static final String MUSIC_DISC_5 = "music_disc_5";
    public static final String VEX_ENCOUNTER = "vex_encounter";
    public static final String TUNING_THE_VEX = "tuning_the_vex";
    public static final String ALLAY_DUPLICATED = "allay_duplicated";
    public static final String OCEAN_RUIN_ARCHAEOLOGY = "ocean_ruin_archaeology";
    public static final String SNIFFER_EGG = "sniffer_egg";
    public static final String SNIFFER_HATCHED = "sniffer_hatched";
    public static final String BURIED_TREASURE_RECONSTRUCTION =
            "buried_treasure_reconstruction";
    public static final String HEART_OF_THE_SEA = "heart_of_the_sea";
    public static final String CONDUIT_ACTIVATED = "conduit_activated";
    public static final String ELDER_GUARDIAN_REVIVAL = "elder_guardian_revival";
    public static final String OCEAN_MONUMENT_CLEARED = "ocean_monument_cleared";
    public static final String SPONGE_ROOM_RESTORED = "sponge_room_restored";
    public static final String WET_SPONGE_RECOVERED = "wet_sponge_recovered";
    public static final String CORAL_REEF_RESTORED = "coral_reef_restored";
    public static final String FIVE_COLORS_OF_THE_SEA = "five_colors_of_the_sea";
    public static final String TRIAL_CHAMBER_REVIVAL = "trial_chamber_revival";
    public static final String GLOW_BERRIES_FROM_CHAMBER = "glow_berries_from_chamber";
    public static final String BREEZE_ROD = "breeze_rod";
    public static final String TRIAL_KEY = "trial_key";
    public static final String OMINOUS_TRIAL = "ominous_trial";
    public static final String OMINOUS_TRIAL_KEY = "ominous_trial_key";
    public static final String HEAVY_CORE = "heavy_core";
    public static final String MACE = "mace";
    public static final String TRAIL_RUINS_SCENTED = "trail_ruins_scented";
    public static final String TRAIL_RUINS_REVIVAL = "trail_ruins_revival";
    public static final String BASTION_BRUTES = "bastion_brutes";
    public static final String HOGLIN_HUNTS = "hoglin_hunts";
    public static final String NETHERITE_INGOT = "netherite_ingot";
    public static final String NETHERITE_UPGRADE = "netherite_upgrade";
    public static final String CATS_NETHER_WART = "cats_nether_wart";
    public static final String SAND_FROM_GRAVEL = "sand_from_gravel";
    public static final String CINNABAR_FROM_GEYSER = "cinnabar_from_geyser";
    public static final String SULFUR_CUBE_FOUND = "sulfur_cube_found";
    public static final String SULFUR_SPIKE = "sulfur_spike";
    public static final String MYCELIUM_FROM_MUSHROOM = "mycelium_from_mushroom";
    public static final String MOOSHROOM_ON_MYCELIUM = "mooshroom_on_mycelium";
    public static final String LIGHTNING_STEW = "lightning_stew";
    public static final String SWEET_BERRIES_FROM_PODZOL = "sweet_berries_from_podzol";
    public static final String COCOA_FROM_JUNGLE = "cocoa_from_jungle";
    public static final String PALE_OAK_SAPLING = "pale_oak_sapling";
    public static final String CREAKING_HEART_FROM_SAPLING = "creaking_heart_from_sapling";
    public static final String CREAKING_AWAKENED = "creaking_awakened";
    public static final String BLEEDING_HEART = "bleeding_heart";
    public static final String RESIN_SCAFFOLDING = "resin_scaffolding";
    public static final String STRONGHOLD_PORTAL_ROOM = "stronghold_portal_room";
    public static final String CHORUS_FLOWER_FROM_GATEWAY = "chorus_flower_from_gateway";
    public static final String PURPUR_FROM_CHORUS = "purpur_from_chorus";
    public static final String END_CITY_SIGHTED = "end_city_sighted";
    public static final String SHULKER_SHELL = "shulker_shell";
    public static final String SHULKER_BOX = "shulker_box";
    public static final String SHULKER_IN_PRODUCTION = "shulker_in_production";
    public static final String SKY_VILLAGE = "sky_village";
    public static final String RAID_STARTED = "raid_started";
    public static final String RAID_VICTORY = "raid_victory";
    public static final String TO_THE_NETHER = "to_the_nether";
    public static final String CRAWL_SPACE = "crawl_space";
    public static final String ZOMBIE_VILLAGER_WEAKNESS = "zombie_villager_weakness";
    public static final String NAUTILUS_SHELL = "nautilus_shell";
    public static final String SEEKING_SPAWNING_GROUNDS = "seeking_spawning_grounds";
    public static final String HUT_WITCH = "hut_witch";
    public static final String MANSION_EVOKER = "mansion_evoker";
    public static final String WAITING_FOR_RAIN = "waiting_for_rain";
    public static final String EMPTY_MAP = "empty_map";
    public static final String FORTRESS_BLAZE = "fortress_blaze";
    public static final String OUTPOST_CAPTAIN = "outpost_captain";
    public static final String LIGHTNING_ROD = "lightning_rod";
    public static final String MELTABLE_ROCK = "meltable_rock";
    public static final String COPPER_BLOCK = "copper_block";
    public static final String TRIDENT = "trident";
    public static final String LIGHTNING_WIELDER = "lightning_wielder";
    public static final String MONUMENT_GUARDIAN = "monument_guardian";
    public static final String DROWNED_COPPER = "drowned_copper";
    public static final String SLIME_CHUNK = "slime_chunk";
    public static final String IRON_PRODUCTION = "iron_production";
    public static final String DRIPSTONE_LAVA = "dripstone_lava";
    public static final String END_PILLARS = "end_pillars";
    public static final String BEACH_TURTLE = "beach_turtle";
    public static final String GOAT_HORN = "goat_horn";
    public static final String POINTED_DRIPSTONE = "pointed_dripstone";
    public static final String SUGAR_CANE = "sugar_cane";
    public static final String PUMPKIN = "pumpkin";
    public static final String MUSHROOM = "mushroom";
    public static final String RENEWABLE_DIRT = "renewable_dirt";
    public static final String GREEN_SCAFFOLDING = "green_scaffolding";
    public static final String FALL_NEGATED = "fall_negated";

    /**
     * Criterion name used for every single-step award made by grant, grantAll and the carry
     * checks.
     */
    private static final String CRITERION = "granted";

    /**
     * Number of numbered criteria, arrival_1 through arrival_5, that onScheduledTraderArrival
     * walks.
     */
    private static final int USEFUL_THIS_TIME_ARRIVALS = 5;
    /**
     * Emerald totals are summed over the whole inventory by countCarried: 5 unlock ready_for_oak
     * and 20 unlock ready_for_dark_oak.
     */
    private static final int READY_FOR_OAK_EMERALDS = 5;
    private static final int READY_FOR_DARK_OAK_EMERALDS = 20;
    /**
     * Dark oak saplings needed for apple_tree_secured when no oak sapling is carried.
     */
    private static final int APPLE_TREE_DARK_OAK_SAPLINGS = 4;
    /**
     * Upper bound of the golem_NN criteria walked by onIronGolemDied, so golem_01 up to golem_50.
     */
    private static final int IRON_PRODUCTION_GOLEMS = 50;
    /**
     * Salt passed to WorldgenRandom.seedSlimeChunk along with the chunk coordinates and the world
     * seed.
     */
    private static final long SLIME_SALT = 987234911L;
    /**
     * A chunk qualifies when the seeded random's nextInt(10) returns 0.
     */
    private static final int SLIME_CHANCE = 10;
    /**
     * A slime that loads at Y 40 or higher never counts as a slime-chunk spawn.
     */
    private static final int SLIME_MAX_Y = 40;

    /**
     * Saplings checked by grantSaplingsCarried. Each item's registry path, such as oak_sapling or
     * mangrove_propagule, is the criterion name it awards.
     */
    private static final List<Item> ARBORETUM_SAPLINGS = List.of(
            Items.OAK_SAPLING, Items.SPRUCE_SAPLING, Items.BIRCH_SAPLING,
            Items.JUNGLE_SAPLING, Items.ACACIA_SAPLING, Items.DARK_OAK_SAPLING,
            Items.PALE_OAK_SAPLING, Items.AZALEA, Items.FLOWERING_AZALEA,
            Items.MANGROVE_PROPAGULE, Items.CHERRY_SAPLING);

    /**
     * Carrying any one of these items grants netherite_upgrade.
     */
    public static final List<Item> NETHERITE_UPGRADES = List.of(
            Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS,
            Items.NETHERITE_BOOTS, Items.NETHERITE_SWORD, Items.NETHERITE_SPEAR,
            Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL,
            Items.NETHERITE_HOE, Items.NETHERITE_HORSE_ARMOR,
            Items.NETHERITE_NAUTILUS_ARMOR);

    /**
     * tick works only on server ticks divisible by this value, so at 20 ticks per second the scan
     * runs about once a second.
     */
    private static final int SCAN_INTERVAL = 20;
    /**
     * These thresholds count items summed over all inventory slots: 64 slime blocks, 64 shulker
     * shells and 256 amethyst shards.
     */
    private static final int GREEN_SCAFFOLDING_BLOCKS = 64;
    private static final int SHULKER_PRODUCTION_SHELLS = 64;
    private static final int AMETHYST_STOCKPILE_SHARDS = 256;
    /**
     * Horizontal reach in blocks. isWithinSight compares squared distances against its square,
     * 16384.
     */
    private static final double END_CITY_SIGHT_DISTANCE = 128.0;
    /** Chunk radius of the End City scan around the player. */
    private static final int END_CITY_SCAN_CHUNKS = 9;
    /**
     * Crafting the recipe with this id is what grants purpur_from_chorus.
     */
    private static final net.minecraft.resources.Identifier PURPUR_BLOCK_RECIPE =
            net.minecraft.resources.Identifier.fromNamespaceAndPath("minecraft", "purpur_block");
    /**
     * Minimum fall distance in blocks for onSlimeLanding. A fall of 22.9 blocks does not count.
     */
    private static final double FALL_NEGATED_DISTANCE = 23.0;

    public static final String PICKUP_TAG = "ghost_sky_pickup_advancement";

    /**
     * Number of living villagers, summed over all levels, that grants sky_village to everyone
     * online.
     */
    private static final int VILLAGE_SIZE = 2;
    /**
     * A player at or below this Y earns seeking_spawning_grounds, but only in a level whose bottom
     * reaches this depth.
     */
    private static final int SPAWNING_GROUNDS_Y = -60;

    /** Advancement paths removed from the current tree. */
    private static volatile Set<String> droppedFromTree = Set.of();

    /**
     * Bounding boxes of the pieces of each End City, keyed by packed start chunk position.
     */
    private static final Map<Long, List<BoundingBox>> END_CITY_PIECES = new HashMap<>();

    /**
     * The class holds only static state and methods and is never instantiated.
     */
    private GhostAdvancements() {
    }

    /**
     * Empties the End City piece cache, so the next scan resolves each start again. This also
     * discards empty lists cached for starts that could not be resolved.
     */
    public static void clear() {
        END_CITY_PIECES.clear();
    }

    /**
     * Registers the Fabric callbacks. Each call adds another set of listeners.
     */
    public static void init() {
        // A join runs the root grant and the route backfills in onJoin.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                onJoin(handler.player));

        // ENTITY_LOAD fires for each entity added to a server level, including entities read back
        // with their chunk, so these grants follow entities already present and not only new
        // spawns. The branches form one else-if chain in which the first match decides. A Witch
        // outside a swamp hut falls through the remaining tests with no grant. Every grant goes to
        // all online players, wherever they are.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof Pig) {
                grantAll(level, PIGGY_BANK);
            } else if (entity instanceof MushroomCow) {
                grantAll(level, MOOSHROOM_ON_MYCELIUM);
            } else if (entity instanceof WanderingTrader) {
                grantAll(level, WANDERING_TRADER_ARRIVAL);
            } else if (entity instanceof Witch && isInSwampHut(level, entity.blockPosition())) {
                grantAll(level, HUT_WITCH);
            } else if (entity instanceof Evoker
                    && isInStructure(level, entity.blockPosition(), BuiltinStructures.WOODLAND_MANSION)) {
                grantAll(level, MANSION_EVOKER);
            } else if (entity instanceof Blaze
                    && isInStructure(level, entity.blockPosition(), BuiltinStructures.FORTRESS)) {
                grantAll(level, FORTRESS_BLAZE);
            } else if (entity instanceof Pillager pillager
                    && pillager.isPatrolLeader()
                    && isInStructure(level, entity.blockPosition(), BuiltinStructures.PILLAGER_OUTPOST)) {
                grantAll(level, OUTPOST_CAPTAIN);
            } else if (entity instanceof Guardian && !(entity instanceof ElderGuardian)
                    && isInStructure(level, entity.blockPosition(), BuiltinStructures.OCEAN_MONUMENT)) {
                grantAll(level, MONUMENT_GUARDIAN);
            } else if (entity.getType() == EntityTypes.SLIME && level.dimension().equals(Level.OVERWORLD)
                    && isSlimeChunkSpawn(level, entity.blockPosition())) {
                grantAll(level, SLIME_CHUNK);
            } else if (entity instanceof Turtle) {
                grantAll(level, BEACH_TURTLE);
            } else if (entity instanceof Sniffer) {
                grantAll(level, SNIFFER_HATCHED);
            } else if (entity instanceof Warden) {
                grantAll(level, WARDEN_AWAKENED);
            } else if (entity instanceof Vex) {
                grantAll(level, VEX_ENCOUNTER);
            }
        });

        // Fires when one mob turns into another. Only a pig becoming a zombified piglin in a
        // server level grants road_to_gold.
        ServerLivingEntityEvents.MOB_CONVERSION.register((mob, converted, params) -> {
            if (mob instanceof Pig && converted instanceof ZombifiedPiglin
                    && converted.level() instanceof ServerLevel level) {
                grantAll(level, ROAD_TO_GOLD);
            }
        });
    }

    /**
     * Each call either returns at once or runs one full scan over all online players. For example,
     * tick 40 scans and ticks 41 to 59 return.
     */
    public static void tick(MinecraftServer server) {
        // Scans run once every 20 server ticks, and only while a SyveNia world config is active.
        if (SyveNiaWorldConfig.active() == null || server.getTickCount() % SCAN_INTERVAL != 0) {
            return;
        }
        // The flag is collected across all players, so the villager count runs at most once per
        // scan and not at all once every online player has sky_village.
        boolean villageMissing = false;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The first test keeps out levels whose bottom lies above Y -60. In a level with min Y
            // -64, a player at Y -61 passes.
            if (player.level().getMinY() <= SPAWNING_GROUNDS_Y
                    && player.getY() <= SPAWNING_GROUNDS_Y) {
                grant(player, SEEKING_SPAWNING_GROUNDS);
            }
            // Each carry check returns early when its path is dropped or already done, so a
            // finished advancement costs one progress lookup per scan and no inventory walk.
            grantIfCarrying(player, SPRING_IN_THE_SKY,
                    stack -> stack.is(Items.ICE) || stack.is(Items.WATER_BUCKET));
            grantIfCarrying(player, WHERE_MEADOWS_BEGIN,
                    stack -> stack.is(Items.GRASS_BLOCK));
            grantSaplingsCarried(player);
            grantIfCarrying(player, STILL_RED, stack -> stack.is(Items.APPLE));
            grantIfCarrying(player, FIRST_EMERALD, stack -> stack.is(Items.EMERALD));
            // Both thresholds read the same emerald total. Carrying 12 emeralds passes
            // ready_for_oak (5) but not ready_for_dark_oak (20).
            grantIfCarryingCount(player, READY_FOR_OAK, Items.EMERALD, READY_FOR_OAK_EMERALDS);
            grantIfCarryingCount(player, READY_FOR_DARK_OAK, Items.EMERALD,
                    READY_FOR_DARK_OAK_EMERALDS);
            // This runs before backfillTraderRoute, so an apple tree secured in this scan feeds
            // the backfill in the same pass.
            grantIfCarryingAppleTree(player);
            backfillTraderRoute(player);
            // Any block item whose block is a LightningRodBlock matches, so every rod variant
            // counts.
            grantIfCarrying(player, LIGHTNING_ROD, stack -> stack.getItem() instanceof BlockItem item
                    && item.getBlock() instanceof LightningRodBlock);
            grantIfCarrying(player, MELTABLE_ROCK, GhostAdvancements::isMeltableRock);
            grantIfCarrying(player, COPPER_BLOCK, GhostAdvancements::isPyramidCopper);
            grantIfCarrying(player, TRIDENT, stack -> stack.is(Items.TRIDENT));
            grantIfCarrying(player, LIGHTNING_WIELDER, GhostAdvancements::isLightningTrident);
            grantIfCarrying(player, NAUTILUS_SHELL, stack -> stack.is(Items.NAUTILUS_SHELL));
            grantIfCarrying(player, EMPTY_MAP, stack -> stack.is(Items.MAP));
            grantIfCarrying(player, NETHERITE_INGOT, stack -> stack.is(Items.NETHERITE_INGOT));
            grantIfCarrying(player, NETHERITE_UPGRADE,
                    stack -> NETHERITE_UPGRADES.contains(stack.getItem()));
            // This comes after the netherite_upgrade check, so an upgrade granted in this scan
            // also brings netherite_ingot in the same pass.
            backfillNetheriteRoute(player);
            grantIfCarrying(player, SNIFFER_EGG, stack -> stack.is(Items.SNIFFER_EGG));
            grantIfCarrying(player, HEART_OF_THE_SEA,
                    stack -> stack.is(Items.HEART_OF_THE_SEA));
            grantIfCarrying(player, WET_SPONGE_RECOVERED, stack -> stack.is(Items.WET_SPONGE));
            // The coral collection is only checked once the reef has been restored.
            if (isDone(player, CORAL_REEF_RESTORED)) {
                grantIfCarryingAllCoralBlocks(player);
            }
            if (isDone(player, AMETHYST_CLUSTER_GROWN)) {
                grantIfCarryingCount(player, AMETHYST_STOCKPILE,
                        Items.AMETHYST_SHARD, AMETHYST_STOCKPILE_SHARDS);
            }
            grantIfCarrying(player, GLOW_BERRIES_FROM_CHAMBER, stack -> stack.is(Items.GLOW_BERRIES));
            grantIfCarrying(player, GOAT_HORN, stack -> stack.is(Items.GOAT_HORN));
            grantIfCarrying(player, BREEZE_ROD, stack -> stack.is(Items.BREEZE_ROD));
            grantIfCarrying(player, TRIAL_KEY, stack -> stack.is(Items.TRIAL_KEY));
            grantIfCarrying(player, OMINOUS_TRIAL_KEY, stack -> stack.is(Items.OMINOUS_TRIAL_KEY));
            grantIfCarrying(player, HEAVY_CORE, stack -> stack.is(Items.HEAVY_CORE));
            grantIfCarrying(player, MACE, stack -> stack.is(Items.MACE));
            // This comes after the trial and mace item checks, so items picked up in this scan
            // feed straight into the backfill chain.
            backfillMaceRoute(player);
            grantIfCarrying(player, SWIFT_SNEAK, GhostAdvancements::isSwiftSneakBook);
            grantIfCarrying(player, RECOVERY_COMPASS, stack -> stack.is(Items.RECOVERY_COMPASS));
            grantIfCarrying(player, MUSIC_DISC_5, stack -> stack.is(Items.MUSIC_DISC_5));
            grantIfCarrying(player, DISC_FRAGMENT_TRANSMUTATION,
                    stack -> stack.is(Items.DISC_FRAGMENT_5));
            // This comes after the sculk item checks, so a compass, disc or book found in this
            // scan carries through to warden_awakened at once.
            backfillSculkRoute(player);
            grantIfCarrying(player, COBWEB, stack -> stack.is(Items.COBWEB));
            grantIfCarrying(player, POINTED_DRIPSTONE, stack -> stack.is(Items.POINTED_DRIPSTONE));
            grantIfCarrying(player, SULFUR_SPIKE, stack -> stack.is(Items.SULFUR_SPIKE));
            grantIfCarrying(player, SUGAR_CANE, stack -> stack.is(Items.SUGAR_CANE));
            grantIfCarrying(player, PUMPKIN, stack -> stack.is(Items.PUMPKIN));
            grantIfCarryingCount(player, GREEN_SCAFFOLDING, Items.SLIME_BLOCK,
                    GREEN_SCAFFOLDING_BLOCKS);
            grantIfCarrying(player, MUSHROOM, stack -> stack.is(Items.RED_MUSHROOM)
                    || stack.is(Items.BROWN_MUSHROOM));
            if (isInPortalRoom(player)) {
                grant(player, STRONGHOLD_PORTAL_ROOM);
            }
            grantIfCarrying(player, CHORUS_FLOWER_FROM_GATEWAY,
                    stack -> stack.is(Items.CHORUS_FLOWER));
            if (isNearEndCity(player)) {
                grant(player, END_CITY_SIGHTED);
            }
            grantIfCarrying(player, SHULKER_SHELL, stack -> stack.is(Items.SHULKER_SHELL));
            grantIfCarrying(player, SHULKER_BOX, stack -> stack.getItem() instanceof BlockItem item
                    && item.getBlock() instanceof ShulkerBoxBlock);
            grantIfCarryingCount(player, SHULKER_IN_PRODUCTION,
                    Items.SHULKER_SHELL, SHULKER_PRODUCTION_SHELLS);
            // A completed vanilla end/find_end_city also grants end_city_sighted here, even
            // without passing the proximity scan.
            backfillEndCityRoute(player);
            grantIfCarrying(player, PALE_OAK_SAPLING, stack -> stack.is(Items.PALE_OAK_SAPLING));
            grantIfCarrying(player, RESIN_SCAFFOLDING, stack -> stack.is(Items.RESIN_BLOCK));
            // Villagers are only counted while someone still lacks the advancement.
            villageMissing |= !isDone(player, SKY_VILLAGE);
        }
        // countVillagers stops summing once two living villagers are found.
        if (villageMissing && countVillagers(server) >= VILLAGE_SIZE) {
            grantAll(server, SKY_VILLAGE);
        }
    }

    /**
     * Whether the player stands inside the portal room piece of a stronghold.
     */
    private static boolean isInPortalRoom(ServerPlayer player) {
        // Returning early once granted or dropped skips the structure lookup on every later scan.
        // A non-server level also returns false.
        if (droppedFromTree.contains(STRONGHOLD_PORTAL_ROOM) || isDone(player, STRONGHOLD_PORTAL_ROOM)
                || !(player.level() instanceof ServerLevel level)) {
            return false;
        }
        BlockPos pos = player.blockPosition();
        // Finds a structure start with a piece at the player's block, among structures in the
        // eye-of-ender tag. An invalid start means there is no such structure.
        StructureStart start = level.structureManager()
                .getStructureWithPieceAt(pos, StructureTags.EYE_OF_ENDER_LOCATED);
        if (!start.isValid()) {
            return false;
        }
        // Containment, not merely the structure's presence: any stronghold piece answers
        // the tag.
        for (StructurePiece piece : start.getPieces()) {
            if (piece.getType() == StructurePieceType.STRONGHOLD_PORTAL_ROOM
                    && piece.getBoundingBox().isInside(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a swamp hut structure has a piece at pos. The predicate matches the structure
     * holder by its key.
     */
    private static boolean isInSwampHut(ServerLevel level, BlockPos pos) {
        Predicate<Holder<Structure>> swampHut = structure -> structure.is(BuiltinStructures.SWAMP_HUT);
        return level.structureManager().getStructureWithPieceAt(pos, swampHut).isValid();
    }

    /**
     * Resolves the structure from the registry by key. A key with no registered structure yields
     * false.
     */
    private static boolean isInStructure(ServerLevel level, BlockPos pos,
                                         net.minecraft.resources.ResourceKey<Structure> key) {
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(key);
        return structure != null && level.structureManager().getStructureAt(pos, structure).isValid();
    }

    /**
     * Vanilla's slime-chunk rule, applied below the slime height limit.
     */
    private static boolean isSlimeChunkSpawn(ServerLevel level, BlockPos pos) {
        // At Y 40 and above no slime spawn counts, whatever the chunk.
        if (pos.getY() >= SLIME_MAX_Y) {
            return false;
        }
        // Converts block coordinates to chunk coordinates by rounding down: x 37 gives chunk 2,
        // and x -1 gives chunk -1.
        int chunkX = SectionPos.blockToSectionCoord(pos.getX());
        int chunkZ = SectionPos.blockToSectionCoord(pos.getZ());
        // The random is seeded from the chunk coordinates, world seed and salt, so a given chunk
        // always gives the same answer in one world.
        return WorldgenRandom.seedSlimeChunk(chunkX, chunkZ, level.getSeed(), SLIME_SALT)
                .nextInt(SLIME_CHANCE) == 0;
    }

    /**
     * Each death of an iron golem not built by a player advances iron_production by one step.
     */
    public static void onIronGolemDied(IronGolem golem) {
        // Golems built by players never count. Nothing happens without an active config, or when
        // iron_production is dropped from the tree.
        if (!(golem.level() instanceof ServerLevel level) || golem.isPlayerCreated()
                || SyveNiaWorldConfig.active() == null || droppedFromTree.contains(IRON_PRODUCTION)) {
            return;
        }
        AdvancementHolder holder = holder(level.getServer(), IRON_PRODUCTION);
        if (holder == null) {
            return;
        }
        // Only players in the golem's own level take part, and each player not yet done gets at
        // most one criterion per death.
        for (ServerPlayer player : level.players()) {
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
            if (progress.isDone()) {
                continue;
            }
            // Award the next missing step.
            for (int step = 1; step <= IRON_PRODUCTION_GOLEMS; step++) {
                // Locale.ROOT keeps the digits ASCII. %02d pads step 7 to golem_07, and 50 stays
                // golem_50.
                String name = String.format(java.util.Locale.ROOT, "golem_%02d", step);
                CriterionProgress criterion = progress.getCriterion(name);
                if (criterion != null && !criterion.isDone()) {
                    player.getAdvancements().award(holder, name);
                    break;
                }
            }
        }
    }

    /**
     * Sums living villagers level by level and stops at the first level that brings the total to
     * VILLAGE_SIZE, so the result is exact only below two.
     */
    private static int countVillagers(MinecraftServer server) {
        int count = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // Builds a list of living villagers per level and uses only its size.
            count += level.getEntities(EntityTypes.VILLAGER, LivingEntity::isAlive).size();
            if (count >= VILLAGE_SIZE) {
                break;
            }
        }
        return count;
    }

    /**
     * On each join, grants root and the starting-chest roots, then follow-up pairs and the route
     * backfills. A player who already has a later step therefore gets the earlier ones too.
     */
    private static void onJoin(ServerPlayer player) {
        SyveNiaWorldConfig config = SyveNiaWorldConfig.active();
        if (config == null) {
            return;
        }
        grant(player, ROOT);
        // The starting chest decides these two grants. The same chestHas tests choose the lava
        // route and the spring reparenting in applyWorldTree.
        if (chestHas(config, "minecraft:ice") || chestHas(config, "minecraft:water_bucket")) {
            grant(player, SPRING_IN_THE_SKY);
        }
        if (chestHas(config, "minecraft:lava_bucket")) {
            grant(player, VOLCANO_INCLUDED);
        }
        // Reviving an elder guardian counts as having the heart of the sea and an active conduit.
        if (isDone(player, ELDER_GUARDIAN_REVIVAL)) {
            grant(player, HEART_OF_THE_SEA);
            grant(player, CONDUIT_ACTIVATED);
        }
        // Scenting the trail ruins counts as having the sniffer egg and a hatched sniffer.
        if (isDone(player, TRAIL_RUINS_SCENTED)) {
            grant(player, SNIFFER_EGG);
            grant(player, SNIFFER_HATCHED);
        }
        // Each backfill grants only from what is already done, so repeating these calls here and
        // on each scan gives the same result.
        backfillMaceRoute(player);
        backfillNetheriteRoute(player);
        backfillSculkRoute(player);
        backfillRaidRoute(player);
        backfillVexRoute(player);
        backfillEndCityRoute(player);
        // Each of these pairs grants a follow-up advancement when its prerequisite is already
        // done.
        if (isDone(player, SAND_FROM_GRAVEL)) {
            grant(player, SULFUR_CUBE_FOUND);
        }
        if (isDone(player, CINNABAR_FROM_GEYSER)) {
            grant(player, SULFUR_SPIKE);
        }
        if (isDone(player, CREAKING_HEART_FROM_SAPLING)) {
            grant(player, PALE_OAK_SAPLING);
        }
        if (isDone(player, BLEEDING_HEART)) {
            grant(player, CREAKING_AWAKENED);
        }
        // Runs last, after the other join grants.
        backfillTraderRoute(player);
    }

    /** Grants the earlier steps of the trader route once a later one is done. */
    private static void backfillTraderRoute(ServerPlayer player) {
        // When ready_for_oak is dropped, the whole route is skipped. applyWorldTree drops it
        // together with ready_for_dark_oak and apple_tree_secured.
        if (droppedFromTree.contains(READY_FOR_OAK)) {
            return;
        }
        // Either later step implies the oak step. The next check then sees that grant and adds
        // first_emerald, so one call covers both levels.
        if (isDone(player, READY_FOR_DARK_OAK) || isDone(player, APPLE_TREE_SECURED)) {
            grant(player, READY_FOR_OAK);
        }
        if (isDone(player, READY_FOR_OAK)) {
            grant(player, FIRST_EMERALD);
        }
    }

    /**
     * Checks run down the chain in order: trail_ruins_revival, then mace, then heavy_core and
     * breeze_rod, then ominous_trial_key, then ominous_trial. Each check sees the grants made
     * above it, so one call can fill the whole chain.
     */
    private static void backfillMaceRoute(ServerPlayer player) {
        if (isDone(player, TRAIL_RUINS_REVIVAL)) {
            grant(player, MACE);
        }
        if (isDone(player, MACE)) {
            grant(player, HEAVY_CORE);
            grant(player, BREEZE_ROD);
        }
        if (isDone(player, HEAVY_CORE)) {
            grant(player, OMINOUS_TRIAL_KEY);
        }
        if (isDone(player, OMINOUS_TRIAL_KEY)) {
            grant(player, OMINOUS_TRIAL);
        }
    }

    private static void backfillNetheriteRoute(ServerPlayer player) {
        // Having upgraded gear implies a netherite ingot was made.
        if (isDone(player, NETHERITE_UPGRADE)) {
            grant(player, NETHERITE_INGOT);
        }
    }

    private static void backfillSculkRoute(ServerPlayer player) {
        // Each of the three items implies its transmutation step, and any one step implies
        // sonic_boom_transmutation, which then implies warden_awakened. Because of this order, a
        // done music_disc_5 reaches warden_awakened in one call.
        if (isDone(player, SWIFT_SNEAK)) {
            grant(player, SONIC_BOOM_ENCHANTING);
        }
        if (isDone(player, RECOVERY_COMPASS)) {
            grant(player, ECHO_TRANSMUTATION);
        }
        if (isDone(player, MUSIC_DISC_5)) {
            grant(player, DISC_FRAGMENT_TRANSMUTATION);
        }
        if (isDone(player, SONIC_BOOM_ENCHANTING) || isDone(player, ECHO_TRANSMUTATION)
                || isDone(player, DISC_FRAGMENT_TRANSMUTATION)) {
            grant(player, SONIC_BOOM_TRANSMUTATION);
        }
        if (isDone(player, SONIC_BOOM_TRANSMUTATION)) {
            grant(player, WARDEN_AWAKENED);
        }
    }

    /**
     * A vanilla hero_of_the_village counts as a raid victory.
     */
    private static void backfillRaidRoute(ServerPlayer player) {
        // Looks up minecraft:adventure/hero_of_the_village directly, so if that advancement is
        // missing it counts as not done.
        if (isVanillaDone(player, "adventure/hero_of_the_village")) {
            grant(player, RAID_VICTORY);
        }
        // Checked after the hero grant, so a victory backfilled just above also yields
        // raid_started.
        if (isDone(player, RAID_VICTORY)) {
            // A victory implies a raid was started.
            grant(player, RAID_STARTED);
        }
    }

    private static void backfillVexRoute(ServerPlayer player) {
        // Tuning a vex implies having met one.
        if (isDone(player, TUNING_THE_VEX)) {
            grant(player, VEX_ENCOUNTER);
        }
    }

    private static void backfillEndCityRoute(ServerPlayer player) {
        // Testing isDone first skips the vanilla lookup once the city has been sighted.
        if (!isDone(player, END_CITY_SIGHTED)
                && isVanillaDone(player, "end/find_end_city")) {
            grant(player, END_CITY_SIGHTED);
        }
    }

    /**
     * Whether an End City referenced by a loaded chunk near the player is within sight distance.
     */
    private static boolean isNearEndCity(ServerPlayer player) {
        // Cheap rejections come first: already granted, dropped, not a server level, or not the
        // End. Only then is the structure resolved.
        if (droppedFromTree.contains(END_CITY_SIGHTED) || isDone(player, END_CITY_SIGHTED)
                || !(player.level() instanceof ServerLevel level)) {
            return false;
        }
        if (!level.dimension().equals(Level.END)) {
            return false;
        }
        Structure city = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(BuiltinStructures.END_CITY);
        if (city == null) {
            return false;
        }
        // Scans the 19 by 19 chunks around the player but reads only loaded chunks. getChunkNow
        // returns null for the others, which are skipped without being loaded.
        ServerChunkCache chunks = level.getChunkSource();
        ChunkPos center = player.chunkPosition();
        // Many chunks reference the same start; resolve each once per scan.
        LongOpenHashSet seen = new LongOpenHashSet();
        for (int cx = center.x() - END_CITY_SCAN_CHUNKS; cx <= center.x() + END_CITY_SCAN_CHUNKS; cx++) {
            for (int cz = center.z() - END_CITY_SCAN_CHUNKS; cz <= center.z() + END_CITY_SCAN_CHUNKS; cz++) {
                LevelChunk chunk = chunks.getChunkNow(cx, cz);
                if (chunk == null) {
                    continue;
                }
                // Each chunk lists the packed start-chunk positions of End Cities that reach into
                // it. These longs key both the seen set and the cache.
                LongIterator refs = chunk.getReferencesForStructure(city).iterator();
                while (refs.hasNext()) {
                    long start = refs.nextLong();
                    // seen.add is true only the first time a start appears in this scan, so each
                    // city is measured once, and the first city within sight ends the scan.
                    if (seen.add(start) && isWithinSight(endCityPieces(level, city, start), player)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the piece bounding boxes of the city whose start chunk is packed in start, from the
     * cache when present. A loaded start chunk supplies its stored start, and an unloaded one is
     * regenerated. The result is cached until clear(), including the empty list given for a
     * missing or invalid start.
     */
    private static List<BoundingBox> endCityPieces(ServerLevel level, Structure city, long start) {
        List<BoundingBox> cached = END_CITY_PIECES.get(start);
        if (cached != null) {
            return cached;
        }
        // Unpacks the long into the start chunk's x and z.
        ChunkPos startChunk = new ChunkPos(ChunkPos.getX(start), ChunkPos.getZ(start));
        LevelChunk chunk = level.getChunkSource().getChunkNow(startChunk.x(), startChunk.z());
        StructureStart structureStart = chunk != null
                ? chunk.getStartForStructure(city)
                : rebuildEndCity(level, city, startChunk);
        // Missing or invalid starts are cached too, as an empty list.
        List<BoundingBox> boxes = structureStart == null || !structureStart.isValid()
                ? List.of()
                : structureStart.getPieces().stream().map(StructurePiece::getBoundingBox).toList();
        END_CITY_PIECES.put(start, boxes);
        return boxes;
    }

    /** Regenerates the city's structure start when its start chunk is not loaded. */
    private static StructureStart rebuildEndCity(ServerLevel level, Structure city, ChunkPos startChunk) {
        // Calls Structure.generate with the level's own generator, biome source, random state,
        // structure manager and seed at the start chunk, passing 0 references and a biome filter
        // limited to the city's biomes. The start returned can be invalid, and endCityPieces turns
        // that into an empty list.
        net.minecraft.world.level.chunk.ChunkGenerator generator =
                level.getChunkSource().getGenerator();
        return city.generate(level.registryAccess().lookupOrThrow(Registries.STRUCTURE).wrapAsHolder(city),
                level.dimension(), level.registryAccess(), generator, generator.getBiomeSource(),
                level.getChunkSource().randomState(), level.getStructureManager(),
                level.getSeed(), startChunk, 0, level, candidate -> city.biomes().contains(candidate));
    }

    /**
     * Horizontal distance from the player to the nearest piece footprint, compared against
     * {@link #END_CITY_SIGHT_DISTANCE}.
     */
    private static boolean isWithinSight(List<BoundingBox> pieces, ServerPlayer player) {
        // Only horizontal distance is measured, so a city far above or below the player still
        // counts.
        double x = player.getX();
        double z = player.getZ();
        double limit = END_CITY_SIGHT_DISTANCE * END_CITY_SIGHT_DISTANCE;
        for (BoundingBox box : pieces) {
            // Distance along each axis is measured to a box of whole blocks, where maxX + 1 is the
            // far edge of the last block. For example, player x 10.5 with box minX 20 and maxX 30
            // gives dx = max(0, 9.5, -20.5) = 9.5. A player inside the span gets 0.
            double dx = Math.max(0.0, Math.max(box.minX() - x, x - (box.maxX() + 1)));
            double dz = Math.max(0.0, Math.max(box.minZ() - z, z - (box.maxZ() + 1)));
            // Comparing squared values avoids a square root: dx 9.5 and dz 0 give 90.25, well
            // under 16384.
            if (dx * dx + dz * dz <= limit) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSwiftSneakBook(ItemStack stack) {
        // Enchanted books keep their enchantments in STORED_ENCHANTMENTS rather than ENCHANTMENTS,
        // so that component is read. A missing component means no match.
        if (!stack.is(Items.ENCHANTED_BOOK)) {
            return false;
        }
        ItemEnchantments enchantments = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (enchantments == null) {
            return false;
        }
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            if (enchantment.is(Enchantments.SWIFT_SNEAK)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both the wanted id and each chest entry go through Identifier.tryParse, so an id without a
     * namespace matches its minecraft: form. A null chest list, a null entry, a null id or an
     * unparseable id gives no match.
     */
    private static boolean chestHas(SyveNiaWorldConfig config, String id) {
        net.minecraft.resources.Identifier wanted =
                net.minecraft.resources.Identifier.tryParse(id);
        if (wanted == null || config.chest_items == null) {
            return false;
        }
        for (SyveNiaWorldConfig.ChestItem item : config.chest_items) {
            if (item != null && item.id != null
                    && wanted.equals(net.minecraft.resources.Identifier.tryParse(item.id))) {
                return true;
            }
        }
        return false;
    }

    public static void onBlockPlaced(Level level, BlockPos pos, Player player) {
        if (!(level instanceof ServerLevel) || !(player instanceof ServerPlayer serverPlayer)
                || SyveNiaWorldConfig.active() == null) {
            return;
        }
        // Reads the state at pos after placement. Any block that emits light grants
        // glimmer_in_the_dark, and a cauldron grants waiting_for_rain.
        BlockState state = level.getBlockState(pos);
        if (state.getLightEmission() > 0) {
            grant(serverPlayer, GLIMMER_IN_THE_DARK);
        }
        if (state.is(Blocks.CAULDRON)) {
            grant(serverPlayer, WAITING_FOR_RAIN);
        }
    }

    /**
     * Grants crawl_space for a block placed against a bottom face, directly under a trapdoor
     * and one level below the block the grounded player stands on.
     */
    public static void onBlockPlacedUnderTrapdoor(BlockPlaceContext context) {
        // Only a grounded server player clicking the underside of a block without replacing it
        // qualifies. In that case the clicked position is the new block's spot, just below the
        // clicked block.
        if (!(context.getPlayer() instanceof ServerPlayer player)
                || SyveNiaWorldConfig.active() == null
                || context.getClickedFace() != Direction.DOWN || context.replacingClickedOnBlock()
                || !player.onGround()) {
            return;
        }
        BlockPos pos = context.getClickedPos();
        // The block above the new one must be a trapdoor, and the new block must sit one below the
        // block the player stands on. Standing on Y 64 means the new block goes at Y 63.
        if (context.getLevel().getBlockState(pos.above()).getBlock() instanceof TrapDoorBlock
                && pos.getY() == player.getOnPos().getY() - 1) {
            grant(player, CRAWL_SPACE);
        }
    }

    public static void onSulfurCubeSpawned(SulfurCube cube, ServerLevelAccessor accessor,
                                            EntitySpawnReason reason) {
        // Only natural spawns count, so spawns for any other EntitySpawnReason are ignored.
        if (reason != EntitySpawnReason.NATURAL) {
            return;
        }
        ServerLevel level = accessor.getLevel();
        // anyoneMissing runs first, so once every online player has the advancement the biome
        // lookup and the log line are skipped.
        if (!anyoneMissing(level.getServer(), SULFUR_CUBE_FOUND)
                || !level.getBiome(cube.blockPosition()).is(Biomes.SULFUR_CAVES)) {
            return;
        }
        SyveNia.LOGGER.info("[SyveNia] sulfur cube spawned naturally in the sulfur caves at {}",
                cube.blockPosition());
        grantAll(level, SULFUR_CUBE_FOUND);
    }

    /**
     * Grants creaking_awakened to every online player who has grown a creaking heart
     * from a sapling.
     */
    public static void onCreakingSpawnedFromHeart(ServerLevel level, BlockPos pos) {
        MinecraftServer server = level.getServer();
        // Skips the log and the loop once no online player lacks creaking_awakened.
        if (!anyoneMissing(server, CREAKING_AWAKENED)) {
            return;
        }
        SyveNia.LOGGER.info("[SyveNia] creaking spawned from the creaking heart at {}", pos);
        // Unlike grantAll, this checks each player for the sapling step first.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (isDone(player, CREAKING_HEART_FROM_SAPLING)) {
                grant(player, CREAKING_AWAKENED);
            }
        }
    }

    /**
     * Called when a scheduled wandering trader arrives: every arrival awards the next of
     * the five criteria, in order, for everyone online.
     */
    public static void onScheduledTraderArrival(ServerLevel level, WanderingTrader trader) {
        MinecraftServer server = level.getServer();
        // Nothing is looked up, logged or awarded once every online player is done.
        if (!anyoneMissing(server, USEFUL_THIS_TIME)) {
            return;
        }
        AdvancementHolder holder = holder(server, USEFUL_THIS_TIME);
        if (holder == null) {
            return;
        }
        SyveNia.LOGGER.info("[SyveNia] scheduled wandering trader arrived at {}",
                trader.blockPosition());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
            if (progress.isDone()) {
                continue;
            }
            // Awards the lowest arrival_N not yet done. A player with arrival_1 and arrival_2 gets
            // arrival_3, while a player with none starts at arrival_1, so players progress
            // separately.
            for (int i = 1; i <= USEFUL_THIS_TIME_ARRIVALS; i++) {
                String name = "arrival_" + i;
                CriterionProgress criterion = progress.getCriterion(name);
                if (criterion != null && !criterion.isDone()) {
                    player.getAdvancements().award(holder, name);
                    break;
                }
            }
        }
    }

    /**
     * An oak sapling or four dark oak saplings in the inventory.
     */
    private static void grantIfCarryingAppleTree(ServerPlayer player) {
        // Skips the lookup when the advancement is dropped.
        if (droppedFromTree.contains(APPLE_TREE_SECURED)) {
            return;
        }
        AdvancementHolder holder = holder(player.level().getServer(), APPLE_TREE_SECURED);
        if (holder == null || player.getAdvancements().getOrStartProgress(holder).isDone()) {
            return;
        }
        // One oak sapling passes, or else four dark oak saplings. Three dark oak saplings and no
        // oak give nothing.
        if (countCarried(player, Items.OAK_SAPLING) >= 1
                || countCarried(player, Items.DARK_OAK_SAPLING) >= APPLE_TREE_DARK_OAK_SAPLINGS) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    /** Awards one criterion for each kind of sapling carried. */
    private static void grantSaplingsCarried(ServerPlayer player) {
        // Nothing is looked up when the advancement is dropped, and the method returns once it is
        // done.
        if (droppedFromTree.contains(ARBORETUM_IN_THE_SKY)) {
            return;
        }
        AdvancementHolder holder = holder(player.level().getServer(), ARBORETUM_IN_THE_SKY);
        if (holder == null) {
            return;
        }
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        if (progress.isDone()) {
            return;
        }
        // Each missing criterion is tested on its own, so carrying oak and birch saplings in one
        // scan awards both. Criteria the advancement lacks are skipped.
        for (Item sapling : ARBORETUM_SAPLINGS) {
            String name = BuiltInRegistries.ITEM.getKey(sapling).getPath();
            CriterionProgress criterion = progress.getCriterion(name);
            if (criterion == null || criterion.isDone()) {
                continue;
            }
            if (player.getInventory().contains(stack -> stack.is(sapling))) {
                player.getAdvancements().award(holder, name);
            }
        }
    }

    /**
     * Stores the advancement path on the item entity through PickupAdvancementMemory. A null
     * entity is ignored.
     */
    public static void markForPickup(ItemEntity item, String advancement) {
        if (item != null) {
            ((PickupAdvancementMemory) item).ghost_sky$setPickupAdvancement(advancement);
        }
    }

    /**
     * Grants one player the single criterion. It does nothing without an active config or for a
     * dropped path, and it logs through holder when the advancement is missing.
     */
    public static void grant(ServerPlayer player, String path) {
        if (SyveNiaWorldConfig.active() == null || droppedFromTree.contains(path)) {
            return;
        }
        AdvancementHolder holder = holder(player.level().getServer(), path);
        if (holder != null) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    /**
     * This overload only forwards to the server-wide version.
     */
    public static void grantAll(ServerLevel level, String path) {
        grantAll(level.getServer(), path);
    }

    /**
     * Awards to every online player in every level, not only those in the level the event came
     * from.
     */
    public static void grantAll(MinecraftServer server, String path) {
        if (SyveNiaWorldConfig.active() == null || droppedFromTree.contains(path)) {
            return;
        }
        AdvancementHolder holder = holder(server, path);
        if (holder == null) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    /**
     * A missing advancement counts as done, so gated grants and anyoneMissing treat it as
     * finished. holder still logs a warning. This check does not consult droppedFromTree.
     */
    private static boolean isDone(ServerPlayer player, String path) {
        AdvancementHolder holder = holder(player.level().getServer(), path);
        return holder == null || player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /** Whether any online player still lacks the advancement. */
    public static boolean anyoneMissing(MinecraftServer server, String path) {
        // Returns false without an active config, for a dropped path, and when nobody is online.
        if (SyveNiaWorldConfig.active() == null || droppedFromTree.contains(path)) {
            return false;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!isDone(player, path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isDone, a missing vanilla advancement reads as not done here.
     */
    private static boolean isVanillaDone(ServerPlayer player, String path) {
        AdvancementHolder holder = player.level().getServer().getAdvancements()
                .get(net.minecraft.resources.Identifier.fromNamespaceAndPath("minecraft", path));
        return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /**
     * Rebuilds the advancement tree for the active world config: drops the advancements
     * that do not apply, reparents others, and resends the tree to every online player.
     */
    public static void applyWorldTree(MinecraftServer server) {
        SyveNiaWorldConfig config = SyveNiaWorldConfig.active();
        // Without a config, only the dropped set is reset, and the loaded advancement map is left
        // unchanged.
        if (config == null) {
            droppedFromTree = Set.of();
            return;
        }
        // Picks exactly one lava route: a lava bucket in the starting chest wins, then the
        // wandering trader lava option, and otherwise the lightning pyramid.
        String lavaRoot = chestHas(config, "minecraft:lava_bucket") ? VOLCANO_INCLUDED
                : SyveNiaWorldConfig.isWanderingTraderLava() ? SCORCHING_DEAL
                : LIGHTNING_PYRAMID;
        boolean springRoot = chestHas(config, "minecraft:ice")
                || chestHas(config, "minecraft:water_bucket");
        // The two unchosen lava roots are dropped. A chest with a lava bucket gives lavaRoot
        // volcano_included and drops scorching_deal and lightning_pyramid, plus the four pyramid
        // advancements below.
        Set<String> dropped = new HashSet<>(
                List.of(VOLCANO_INCLUDED, SCORCHING_DEAL, LIGHTNING_PYRAMID));
        dropped.remove(lavaRoot);
        // The pyramid advancements only exist on the lightning pyramid route.
        if (!LIGHTNING_PYRAMID.equals(lavaRoot)) {
            dropped.addAll(List.of(MELTABLE_ROCK, COPPER_BLOCK, TRIDENT, LIGHTNING_WIELDER));
        }
        // Water or ice in the starting chest drops waiting_for_rain and crawl_space.
        if (springRoot) {
            dropped.addAll(List.of(WAITING_FOR_RAIN, CRAWL_SPACE));
        }
        TreeOption option = TreeOption.byName(config.spawn_tree);
        // TreeOption.byName resolves the configured spawn tree. Only OAK and DARK_OAK set
        // appleTreeAtStart.
        boolean appleTreeAtStart = option == TreeOption.OAK || option == TreeOption.DARK_OAK;
        if (appleTreeAtStart) {
            // The spawn tree already grows apples.
            dropped.addAll(List.of(READY_FOR_OAK, READY_FOR_DARK_OAK, APPLE_TREE_SECURED));
        }
        // Maps an advancement path to the path of its new parent, both in ghost_sky. stone_is_born
        // always goes under the chosen lava root.
        Map<String, String> reparent = new HashMap<>();
        reparent.put(STONE_IS_BORN, lavaRoot);
        if (!LIGHTNING_PYRAMID.equals(lavaRoot)) {
            reparent.put(ZOMBIE_VILLAGER_WEAKNESS, ROOT);
            reparent.put(DROWNED_COPPER, ROOT);
        }
        if (springRoot) {
            reparent.put(SPRING_IN_THE_SKY, ROOT);
            reparent.put(SEEKING_SPAWNING_GROUNDS, ROOT);
        }
        // Without a void Nether, netherite_ingot goes under to_the_nether.
        if (!config.void_nether) {
            reparent.put(NETHERITE_INGOT, TO_THE_NETHER);
        }
        ServerAdvancementManager advancements = server.getAdvancements();
        ServerAdvancementManagerAccessor loader =
                (ServerAdvancementManagerAccessor) advancements;
        Map<net.minecraft.resources.Identifier, AdvancementHolder> built = new HashMap<>();
        // Rebuilds the map entry by entry from the manager's loaded advancements through the
        // accessor. Entries outside ghost_sky are never dropped or reparented.
        for (Map.Entry<net.minecraft.resources.Identifier, AdvancementHolder> entry : loader.ghost_sky$getAdvancements().entrySet()) {
            net.minecraft.resources.Identifier id = entry.getKey();
            String graftedParent = "ghost_sky".equals(id.getNamespace()) ? reparent.get(id.getPath()) : null;
            if ("ghost_sky".equals(id.getNamespace()) && dropped.contains(id.getPath())) {
                continue;
            }
            AdvancementHolder holder = entry.getValue();
            // A reparented advancement becomes a new holder with the same id, display, rewards,
            // criteria, requirements, telemetry flag and name. Only the parent changes, to
            // ghost_sky:<graftedParent>.
            if (graftedParent != null) {
                net.minecraft.advancements.Advancement adv = holder.value();
                holder = new AdvancementHolder(id, new net.minecraft.advancements.Advancement(
                        java.util.Optional.of(net.minecraft.resources.Identifier
                                .fromNamespaceAndPath("ghost_sky", graftedParent)),
                        adv.display(), adv.rewards(), adv.criteria(), adv.requirements(),
                        adv.sendsTelemetryEvent(), adv.name()));
            }
            built.put(id, holder);
        }
        // A fresh tree is built from the kept holders, and then the immutable map and the tree are
        // set on the manager one after the other.
        net.minecraft.advancements.AdvancementTree tree = new net.minecraft.advancements.AdvancementTree();
        tree.addAll(built.values());
        loader.ghost_sky$setAdvancements(Map.copyOf(built));
        loader.ghost_sky$setTree(tree);
        // Published after the new map and tree are set. The field is volatile and is replaced by a
        // whole immutable copy, never edited in place.
        droppedFromTree = Set.copyOf(dropped);
        SyveNia.LOGGER.info(
                "[SyveNia] advancement tree: lava route = {}, initial water = {}, void nether = {}, spawn tree = {} (apple tree at start = {})",
                lavaRoot, springRoot, config.void_nether, option, appleTreeAtStart);
        // Reloads each online player's progress against the rebuilt manager.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.getAdvancements().reload(advancements);
        }
    }

    private static void grantIfCarrying(ServerPlayer player, String path, Predicate<ItemStack> test) {
        // The order is: dropped check, then advancement lookup and done check, then the inventory
        // test. A finished advancement therefore never walks the inventory again.
        if (droppedFromTree.contains(path)) {
            return;
        }
        AdvancementHolder holder = holder(player.level().getServer(), path);
        if (holder == null || player.getAdvancements().getOrStartProgress(holder).isDone()) {
            return;
        }
        if (player.getInventory().contains(test)) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    /**
     * The coral block tag is walked on each scan rather than held in a list, so datapack
     * additions to the tag count too.
     */
    private static void grantIfCarryingAllCoralBlocks(ServerPlayer player) {
        if (droppedFromTree.contains(FIVE_COLORS_OF_THE_SEA)) {
            return;
        }
        AdvancementHolder holder = holder(player.level().getServer(), FIVE_COLORS_OF_THE_SEA);
        if (holder == null || player.getAdvancements().getOrStartProgress(holder).isDone()) {
            return;
        }
        // any stays false when the tag holds no blocks, so an empty tag never grants. One missing
        // coral item, or a coral whose item is AIR, ends the check at once.
        boolean any = false;
        for (Holder<Block> coral : BuiltInRegistries.BLOCK.getTagOrEmpty(BlockTags.CORAL_BLOCKS)) {
            Item item = coral.value().asItem();
            if (item == Items.AIR || !player.getInventory().contains(stack -> stack.is(item))) {
                return;
            }
            any = true;
        }
        if (any) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    private static void grantIfCarryingCount(ServerPlayer player, String path, Item item, int needed) {
        // Same gating as grantIfCarrying, but compares a summed count against needed.
        if (droppedFromTree.contains(path)) {
            return;
        }
        AdvancementHolder holder = holder(player.level().getServer(), path);
        if (holder == null || player.getAdvancements().getOrStartProgress(holder).isDone()) {
            return;
        }
        if (countCarried(player, item) >= needed) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    /**
     * Sums the item's stack counts across every inventory slot. Stacks of 64, 64 and 30 emeralds
     * give 158.
     */
    private static int countCarried(ServerPlayer player, Item item) {
        int count = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Grants fall_negated when a player lands on slime from at least
     * {@link #FALL_NEGATED_DISTANCE} blocks.
     */
    public static void onSlimeLanding(Entity entity, double distance) {
        // Only server players qualify: a distance of 23.0 passes and 22.99 does not.
        if (entity instanceof ServerPlayer player && distance >= FALL_NEGATED_DISTANCE) {
            grant(player, FALL_NEGATED);
        }
    }

    /**
     * Any conduit pulse in a server level grants conduit_activated to every online player.
     */
    public static void onConduitPulse(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            grantAll(serverLevel, CONDUIT_ACTIVATED);
        }
    }

    /**
     * These three hooks grant to every online player through grantAll, with its config and
     * dropped-path checks.
     */
    public static void onOminousTrialMobSpawned(ServerLevel level) {
        grantAll(level, OMINOUS_TRIAL);
    }

    public static void onRaidWaveSpawned(ServerLevel level) {
        grantAll(level, RAID_STARTED);
    }

    public static void onRaidVictory(ServerLevel level) {
        grantAll(level, RAID_VICTORY);
    }

    public static void onAllayDuplicated(Player player) {
        // Only a server-side player is granted allay_duplicated.
        if (player instanceof ServerPlayer serverPlayer) {
            grant(serverPlayer, ALLAY_DUPLICATED);
        }
    }

    public static void onRecipeCrafted(ServerPlayer player,
                                       net.minecraft.world.item.crafting.RecipeHolder<?> recipe) {
        // Recipes are matched by id alone, so only minecraft:purpur_block counts.
        if (PURPUR_BLOCK_RECIPE.equals(recipe.id().identifier())) {
            grant(player, PURPUR_FROM_CHORUS);
        }
    }

    private static boolean isMeltableRock(ItemStack stack) {
        // Tests the default state of the item's block against LightningPyramid.MELTABLE_ROCK.
        // Items that are not blocks never match.
        return stack.getItem() instanceof BlockItem item
                && item.getBlock().defaultBlockState().is(LightningPyramid.MELTABLE_ROCK);
    }

    private static boolean isPyramidCopper(ItemStack stack) {
        if (stack.getItem() instanceof BlockItem item) {
            BlockState state = item.getBlock().defaultBlockState();
            // Needs both the copper tag and a block implementing WeatheringCopper, so blocks in
            // the tag that do not weather are left out.
            return state.is(BlockTags.COPPER) && state.getBlock() instanceof WeatheringCopper;
        }
        return false;
    }

    /** A trident enchanted with both Channeling and Loyalty. */
    private static boolean isLightningTrident(ItemStack stack) {
        if (!stack.is(Items.TRIDENT)) {
            return false;
        }
        // Reads ENCHANTMENTS, the component on enchanted gear, and needs both Channeling and
        // Loyalty among its keys. Enchantment levels are not checked.
        ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
        if (enchantments == null) {
            return false;
        }
        boolean channeling = false;
        boolean loyalty = false;
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            channeling |= enchantment.is(Enchantments.CHANNELING);
            loyalty |= enchantment.is(Enchantments.LOYALTY);
        }
        return channeling && loyalty;
    }

    private static AdvancementHolder holder(MinecraftServer server, String path) {
        // Looks up ghost_sky:<path> on the server's advancement manager. Every failed lookup logs
        // a warning and returns null, which callers treat as a skip, or as done in isDone.
        AdvancementHolder holder = server.getAdvancements()
                .get(net.minecraft.resources.Identifier.fromNamespaceAndPath("ghost_sky", path));
        if (holder == null) {
            SyveNia.LOGGER.warn("[SyveNia] advancement ghost_sky:{} is missing", path);
        }
        return holder;
    }
}
