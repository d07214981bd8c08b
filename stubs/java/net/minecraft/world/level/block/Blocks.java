/* Stand-in for Minecraft's Blocks (Minecraft cannot be had here): the registered blocks and the block tags they belong to. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraft.world.level.block.WeatheringCopper.WeatherState;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ConduitBlockEntity;
import net.minecraft.world.level.block.entity.CreakingHeartBlockEntity;
import net.minecraft.world.level.block.entity.SculkCatalystBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.entity.TheEndGatewayBlockEntity;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Registers a subset of Minecraft's blocks when the class loads, most without the state
 * properties, block entities or behaviour Minecraft gives them, and fills a few block tags with
 * fewer members than Minecraft's.
 */
public final class Blocks {
	public static final Block AIR = register("air", new Block(Properties.of().replaceable()));
	public static final Block STONE = solid("stone");
	public static final Block DEEPSLATE = solid("deepslate");
	public static final Block TUFF = solid("tuff");
	public static final Block TUFF_BRICKS = solid("tuff_bricks");
	/**
	 * Slab, stairs and wall each get one fixed box and no state properties, unlike Minecraft,
	 * where their shapes follow their block state; the stairs here are a full cube.
	 */
	public static final Block TUFF_BRICK_SLAB = register("tuff_brick_slab", new SlabBlock(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 8, 16))));
	public static final Block TUFF_BRICK_STAIRS = register("tuff_brick_stairs", new StairBlock(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 16, 16))));
	public static final Block TUFF_BRICK_WALL = register("tuff_brick_wall", new WallBlock(Properties.of().shape(VoxelShape.box(4, 0, 4, 12, 24, 12))));
	public static final Block CALCITE = solid("calcite");
	public static final Block BEDROCK = solid("bedrock");
	public static final Block OBSIDIAN = solid("obsidian");
	public static final Block STONE_BRICKS = solid("stone_bricks");
	public static final Block MUD_BRICKS = solid("mud_bricks");
	public static final Block SANDSTONE = solid("sandstone");
	public static final Block SNOW_BLOCK = solid("snow_block");
	public static final Block NETHER_BRICKS = solid("nether_bricks");
	public static final Block PURPUR_BLOCK = solid("purpur_block");
	public static final Block BONE_BLOCK = solid("bone_block");
	public static final Block OAK_PLANKS = solid("oak_planks");
	public static final Block DARK_OAK_PLANKS = solid("dark_oak_planks");
	/**
	 * Only loses collision here; Minecraft's cobweb also slows entities inside it.
	 */
	public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollision()));
	public static final Block JIGSAW = solid("jigsaw");
	public static final Block GRASS_BLOCK = solid("grass_block");
	public static final Block DIRT = solid("dirt");
	public static final Block COARSE_DIRT = solid("coarse_dirt");
	public static final Block PODZOL = solid("podzol");
	public static final Block ROOTED_DIRT = solid("rooted_dirt");
	public static final Block MYCELIUM = solid("mycelium");
	public static final Block MOSS_BLOCK = solid("moss_block");
	public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 15, 16))));
	public static final Block SAND = register("sand", new FallingBlock(Properties.of()));
	public static final Block GRAVEL = register("gravel", new FallingBlock(Properties.of()));
	public static final Block SUSPICIOUS_SAND = register("suspicious_sand", new Block(Properties.of().blockEntity(BrushableBlockEntity::new)));
	public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", new Block(Properties.of().blockEntity(BrushableBlockEntity::new)));
	/**
	 * Water and lava are plain blocks with no level property and no flowing, unlike Minecraft's
	 * liquid blocks.
	 */
	public static final Block WATER = register("water", new Block(Properties.of().liquid(Fluids.WATER).replaceable()));
	public static final Block LAVA = register("lava", new Block(Properties.of().liquid(Fluids.LAVA).replaceable().light(15)));
	public static final Block SPONGE = solid("sponge");
	public static final Block WET_SPONGE = solid("wet_sponge");
	public static final Block GOLD_BLOCK = solid("gold_block");
	public static final Block NETHERRACK = solid("netherrack");
	public static final Block CRIMSON_NYLIUM = solid("crimson_nylium");
	public static final Block WARPED_NYLIUM = solid("warped_nylium");
	public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 14, 16))));
	public static final Block SOUL_SOIL = solid("soul_soil");
	public static final Block BASALT = solid("basalt");
	public static final Block SMOOTH_BASALT = solid("smooth_basalt");
	public static final Block BLACKSTONE = solid("blackstone");
	public static final Block NETHER_WART_BLOCK = solid("nether_wart_block");
	public static final Block END_STONE = solid("end_stone");
	public static final Block END_GATEWAY = register("end_gateway", new EndGatewayBlock(Properties.of().noCollision().light(15).blockEntity(TheEndGatewayBlockEntity::new)));
	public static final Block END_PORTAL = register("end_portal", new Block(Properties.of().noCollision().light(15)));
	public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 13, 16)).light(1)));
	public static final Block NETHER_PORTAL = register("nether_portal", new Block(Properties.of().noCollision().light(11)));
	public static final Block FIRE = register("fire", new FireBlock(Properties.of().replaceable().light(15)));
	public static final Block TORCH = register("torch", new Block(Properties.of().needsSupport().light(14)));
	/**
	 * Has no facing and no support check, unlike Minecraft's wall torch, which needs a sturdy wall
	 * behind it.
	 */
	public static final Block WALL_TORCH = register("wall_torch", new Block(Properties.of().noCollision().light(14)));
	/**
	 * Fences are one fixed post and never connect to neighbours as Minecraft's do.
	 */
	public static final Block OAK_FENCE = register("oak_fence", new Block(Properties.of().shape(VoxelShape.box(6, 0, 6, 10, 24, 10))));
	public static final Block DARK_OAK_FENCE = register("dark_oak_fence", new Block(Properties.of().shape(VoxelShape.box(6, 0, 6, 10, 24, 10))));
	public static final Block RAIL = register("rail", new BaseRailBlock(Properties.of().needsSupport()));
	public static final Block CHEST = register("chest", new ChestBlock(Properties.of().shape(VoxelShape.box(1, 0, 1, 15, 14, 15)).blockEntity(ChestBlockEntity::new)));
	public static final Block SPAWNER = register("spawner", new Block(Properties.of().blockEntity(SpawnerBlockEntity::new)));
	public static final Block TRIAL_SPAWNER = register("trial_spawner", new Block(Properties.of().blockEntity(TrialSpawnerBlockEntity::new)));
	/**
	 * Vault and structure block get no block entity here, unlike Minecraft.
	 */
	public static final Block VAULT = solid("vault");
	public static final Block STRUCTURE_BLOCK = solid("structure_block");
	public static final Block BELL = register("bell", new BellBlock(Properties.of().shape(VoxelShape.box(4, 4, 4, 12, 16, 12))));
	/**
	 * Cauldrons are a solid full box with no level property, unlike Minecraft's hollow cauldron
	 * and its layered water cauldron.
	 */
	public static final Block CAULDRON = register("cauldron", new CauldronBlock(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 16, 16))));
	public static final Block WATER_CAULDRON = register("water_cauldron", new Block(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 16, 16))));
	public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 16, 16)).light(15)));
	public static final Block SLIME_BLOCK = register("slime_block", new SlimeBlock(Properties.of()));
	public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new PointedDripstoneBlock(Properties.of().shape(VoxelShape.box(5, 0, 5, 11, 16, 11))));
	public static final Block AMETHYST_BLOCK = solid("amethyst_block");
	public static final Block BUDDING_AMETHYST = register("budding_amethyst", new BuddingAmethystBlock(Properties.of()));
	/**
	 * Buds and cluster always stand upright with no facing property, unlike Minecraft's.
	 */
	public static final Block SMALL_AMETHYST_BUD = register("small_amethyst_bud", new Block(Properties.of().shape(VoxelShape.box(4, 0, 4, 12, 3, 12)).light(1)));
	public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud", new Block(Properties.of().shape(VoxelShape.box(3, 0, 3, 13, 4, 13)).light(2)));
	public static final Block LARGE_AMETHYST_BUD = register("large_amethyst_bud", new Block(Properties.of().shape(VoxelShape.box(3, 0, 3, 13, 5, 13)).light(4)));
	public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new Block(Properties.of().shape(VoxelShape.box(3, 0, 3, 13, 7, 13)).light(5)));
	public static final Block SCULK_CATALYST = register("sculk_catalyst", new Block(Properties.of().light(6).blockEntity(SculkCatalystBlockEntity::new)));
	public static final Block SCULK = register("sculk", new SculkBlock(Properties.of()));
	/**
	 * No block entity here, unlike Minecraft's sculk sensor.
	 */
	public static final Block SCULK_SENSOR = register("sculk_sensor", new Block(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 8, 16))));
	public static final Block SCULK_SHRIEKER = register("sculk_shrieker", new SculkShriekerBlock(Properties.of().shape(VoxelShape.box(0, 0, 0, 16, 8, 16))));
	public static final Block NOTE_BLOCK = register("note_block", new NoteBlock(Properties.of()));
	public static final Block SEAGRASS = register("seagrass", new Block(Properties.of().liquid(Fluids.WATER).replaceable().needsSupport()));
	public static final Block SEA_PICKLE = register("sea_pickle", new SeaPickleBlock(Properties.of().needsSupport()));
	public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(Properties.of().needsSupport()));
	public static final Block COCOA = register("cocoa", new Block(Properties.of().shape(VoxelShape.box(5, 3, 5, 11, 12, 11))));
	/**
	 * Always gives light 14, while in Minecraft cave vines give light only when they bear berries.
	 */
	public static final Block CAVE_VINES = register("cave_vines", new Block(Properties.of().noCollision().light(14)));
	public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(Properties.of().noCollision()));
	public static final Block CREAKING_HEART = register("creaking_heart", new Block(Properties.of().blockEntity(CreakingHeartBlockEntity::new)));
	public static final Block RESIN_CLUMP = register("resin_clump", new Block(Properties.of().replaceable()));
	public static final Block CHORUS_PLANT = register("chorus_plant", new Block(Properties.of().shape(VoxelShape.box(3, 0, 3, 13, 16, 13))));
	public static final Block CHORUS_FLOWER = register("chorus_flower", new ChorusFlowerBlock(Properties.of().shape(VoxelShape.box(1, 1, 1, 15, 15, 15))));
	public static final Block RED_MUSHROOM = register("red_mushroom", new MushroomBlock(true, Properties.of().needsSupport()));
	public static final Block BROWN_MUSHROOM = register("brown_mushroom", new MushroomBlock(false, Properties.of().needsSupport().light(1)));
	public static final Block MUSHROOM_STEM = solid("mushroom_stem");
	public static final Block RED_MUSHROOM_BLOCK = solid("red_mushroom_block");
	public static final Block BROWN_MUSHROOM_BLOCK = solid("brown_mushroom_block");
	public static final Block CONDUIT = register("conduit", new Block(Properties.of().shape(VoxelShape.box(5, 5, 5, 11, 11, 11)).light(15).blockEntity(ConduitBlockEntity::new)));
	public static final Block PRISMARINE = solid("prismarine");
	public static final Block PRISMARINE_BRICKS = solid("prismarine_bricks");
	public static final Block DARK_PRISMARINE = solid("dark_prismarine");
	public static final Block SEA_LANTERN = register("sea_lantern", new Block(Properties.of().light(15)));
	public static final Block COPPER_BLOCK = copper("copper_block", WeatherState.UNAFFECTED, null);
	public static final Block EXPOSED_COPPER = copper("exposed_copper", WeatherState.EXPOSED, COPPER_BLOCK);
	public static final Block WEATHERED_COPPER = copper("weathered_copper", WeatherState.WEATHERED, EXPOSED_COPPER);
	public static final Block OXIDIZED_COPPER = copper("oxidized_copper", WeatherState.OXIDIZED, WEATHERED_COPPER);
	public static final Block LIGHTNING_ROD = register("lightning_rod", new LightningRodBlock(Properties.of().shape(VoxelShape.box(6, 0, 6, 10, 16, 10))));
	public static final Block GEYSER = register("geyser", new GeyserBlock(Properties.of()));
	public static final Block TUBE_CORAL_BLOCK = solid("tube_coral_block");
	public static final Block BRAIN_CORAL_BLOCK = solid("brain_coral_block");
	public static final Block BUBBLE_CORAL_BLOCK = solid("bubble_coral_block");
	public static final Block FIRE_CORAL_BLOCK = solid("fire_coral_block");
	public static final Block HORN_CORAL_BLOCK = solid("horn_coral_block");
	public static final Block TUBE_CORAL = coral("tube_coral");
	public static final Block BRAIN_CORAL = coral("brain_coral");
	public static final Block BUBBLE_CORAL = coral("bubble_coral");
	public static final Block FIRE_CORAL = coral("fire_coral");
	public static final Block HORN_CORAL = coral("horn_coral");
	public static final Block OAK_LOG = solid("oak_log");
	public static final Block BIRCH_LOG = solid("birch_log");
	public static final Block SPRUCE_LOG = solid("spruce_log");
	public static final Block JUNGLE_LOG = solid("jungle_log");
	public static final Block ACACIA_LOG = solid("acacia_log");
	public static final Block DARK_OAK_LOG = solid("dark_oak_log");
	public static final Block CHERRY_LOG = solid("cherry_log");
	public static final Block PALE_OAK_LOG = solid("pale_oak_log");
	/**
	 * Leaves are plain full cubes without the distance and persistent properties, so they never
	 * decay as Minecraft's do.
	 */
	public static final Block OAK_LEAVES = solid("oak_leaves");
	public static final Block BIRCH_LEAVES = solid("birch_leaves");
	public static final Block SPRUCE_LEAVES = solid("spruce_leaves");
	public static final Block JUNGLE_LEAVES = solid("jungle_leaves");
	public static final Block ACACIA_LEAVES = solid("acacia_leaves");
	public static final Block DARK_OAK_LEAVES = solid("dark_oak_leaves");
	public static final Block CHERRY_LEAVES = solid("cherry_leaves");
	public static final Block PALE_OAK_LEAVES = solid("pale_oak_leaves");
	public static final Block OAK_SAPLING = sapling("oak_sapling", TreeGrower.OAK);
	public static final Block BIRCH_SAPLING = sapling("birch_sapling", TreeGrower.BIRCH);
	public static final Block SPRUCE_SAPLING = sapling("spruce_sapling", TreeGrower.SPRUCE);
	public static final Block JUNGLE_SAPLING = sapling("jungle_sapling", TreeGrower.JUNGLE);
	public static final Block ACACIA_SAPLING = sapling("acacia_sapling", TreeGrower.ACACIA);
	public static final Block DARK_OAK_SAPLING = sapling("dark_oak_sapling", TreeGrower.DARK_OAK);
	public static final Block CHERRY_SAPLING = sapling("cherry_sapling", TreeGrower.CHERRY);
	public static final Block PALE_OAK_SAPLING = sapling("pale_oak_sapling", TreeGrower.PALE_OAK);
	public static final Block AZALEA = sapling("azalea", TreeGrower.AZALEA);

	static {
		var registry = BuiltInRegistries.BLOCK;
		// Each tag holds only the blocks named here, fewer than Minecraft's tag, which for
		// overworld base stone also lists granite, diorite and andesite.
		registry.tag(BlockTags.BASE_STONE_OVERWORLD, STONE, DEEPSLATE, TUFF);
		registry.tag(BlockTags.BASE_STONE_NETHER, NETHERRACK, BASALT, BLACKSTONE);
		registry.tag(BlockTags.COPPER, COPPER_BLOCK, EXPOSED_COPPER, WEATHERED_COPPER, OXIDIZED_COPPER);
		registry.tag(BlockTags.CORALS, TUBE_CORAL, BRAIN_CORAL, BUBBLE_CORAL, FIRE_CORAL, HORN_CORAL);
		registry.tag(BlockTags.CORAL_BLOCKS, TUBE_CORAL_BLOCK, BRAIN_CORAL_BLOCK, BUBBLE_CORAL_BLOCK, FIRE_CORAL_BLOCK, HORN_CORAL_BLOCK);
		registry.tag(BlockTags.DIRT, GRASS_BLOCK, DIRT, COARSE_DIRT, PODZOL, ROOTED_DIRT, MOSS_BLOCK, MYCELIUM);
		registry.tag(BlockTags.LEAVES, OAK_LEAVES, BIRCH_LEAVES, SPRUCE_LEAVES, JUNGLE_LEAVES, ACACIA_LEAVES, DARK_OAK_LEAVES, CHERRY_LEAVES, PALE_OAK_LEAVES);
		registry.tag(BlockTags.MOSS_BLOCKS, MOSS_BLOCK);
		registry.tag(BlockTags.SAND, SAND, SUSPICIOUS_SAND);
		registry.tag(BlockTags.SUBSTRATE_OVERWORLD, GRASS_BLOCK, DIRT, COARSE_DIRT, PODZOL, ROOTED_DIRT, MYCELIUM, MOSS_BLOCK);
	}

	private Blocks() {
	}

	private static Block register(String name, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
	}

	/**
	 * A plain full cube with no state properties or block entity, used here even for logs, leaves
	 * and the jigsaw block.
	 */
	private static Block solid(String name) {
		return register(name, new Block(Properties.of()));
	}

	private static Block sapling(String name, TreeGrower grower) {
		return register(name, new SaplingBlock(grower, Properties.of().needsSupport()));
	}

	private static Block coral(String name) {
		return register(name, new Block(Properties.of().liquid(Fluids.WATER).needsSupport()));
	}

	private static Block copper(String name, WeatherState age, Block previous) {
		return register(name, new WeatheringCopperFullBlock(age, previous, Properties.of()));
	}
}
