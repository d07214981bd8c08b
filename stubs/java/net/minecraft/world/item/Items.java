/* Stand-in for Minecraft's Items (Minecraft cannot be had here): the items the mod names, registered in BuiltInRegistries.ITEM. */
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.InstrumentComponent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
	public static final Item AIR = item("air");
	// block forms (BlockItem places the block)
	public static final Item STONE = block(Blocks.STONE);
	public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
	public static final Item GRAVEL = block(Blocks.GRAVEL);
	public static final Item SAND = block(Blocks.SAND);
	public static final Item POINTED_DRIPSTONE = block(Blocks.POINTED_DRIPSTONE);
	public static final Item SPONGE = block(Blocks.SPONGE);
	public static final Item WET_SPONGE = block(Blocks.WET_SPONGE);
	public static final Item GOLD_BLOCK = block(Blocks.GOLD_BLOCK);
	public static final Item TUBE_CORAL_BLOCK = block(Blocks.TUBE_CORAL_BLOCK);
	public static final Item BRAIN_CORAL_BLOCK = block(Blocks.BRAIN_CORAL_BLOCK);
	public static final Item BUBBLE_CORAL_BLOCK = block(Blocks.BUBBLE_CORAL_BLOCK);
	public static final Item FIRE_CORAL_BLOCK = block(Blocks.FIRE_CORAL_BLOCK);
	public static final Item HORN_CORAL_BLOCK = block(Blocks.HORN_CORAL_BLOCK);
	public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
	public static final Item SPRUCE_SAPLING = block(Blocks.SPRUCE_SAPLING);
	public static final Item BIRCH_SAPLING = block(Blocks.BIRCH_SAPLING);
	public static final Item JUNGLE_SAPLING = block(Blocks.JUNGLE_SAPLING);
	public static final Item ACACIA_SAPLING = block(Blocks.ACACIA_SAPLING);
	public static final Item CHERRY_SAPLING = block(Blocks.CHERRY_SAPLING);
	public static final Item DARK_OAK_SAPLING = block(Blocks.DARK_OAK_SAPLING);
	public static final Item PALE_OAK_SAPLING = block(Blocks.PALE_OAK_SAPLING);
	public static final Item BROWN_MUSHROOM = block(Blocks.BROWN_MUSHROOM);
	public static final Item RED_MUSHROOM = block(Blocks.RED_MUSHROOM);
	public static final Item COBWEB = block(Blocks.COBWEB);
	public static final Item CHORUS_FLOWER = block(Blocks.CHORUS_FLOWER);
	public static final Item BUDDING_AMETHYST = block(Blocks.BUDDING_AMETHYST);
	public static final Item SCULK_CATALYST = block(Blocks.SCULK_CATALYST);
	public static final Item SUSPICIOUS_SAND = block(Blocks.SUSPICIOUS_SAND);
	public static final Item SEA_PICKLE = block(Blocks.SEA_PICKLE);
	public static final Item SEAGRASS = block(Blocks.SEAGRASS);
	public static final Item SUSPICIOUS_GRAVEL = block(Blocks.SUSPICIOUS_GRAVEL);
	public static final Item RAIL = block(Blocks.RAIL);
	public static final Item MYCELIUM = block(Blocks.MYCELIUM);
	public static final Item SPORE_BLOSSOM = block(Blocks.SPORE_BLOSSOM);
	public static final Item CREAKING_HEART = block(Blocks.CREAKING_HEART);
	/**
	 * A plain BlockItem here, while Minecraft's torch item places a wall torch when clicked on a
	 * block's side.
	 */
	public static final Item TORCH = block(Blocks.TORCH);
	public static final Item OAK_FENCE = block(Blocks.OAK_FENCE);
	// plain items (placing these is not needed here)
	public static final Item MANGROVE_PROPAGULE = item("mangrove_propagule");
	public static final Item AZALEA = item("azalea");
	public static final Item FLOWERING_AZALEA = item("flowering_azalea");
	public static final Item ICE = item("ice");
	public static final Item COBBLESTONE = item("cobblestone");
	public static final Item PUMPKIN = item("pumpkin");
	public static final Item SLIME_BLOCK = item("slime_block");
	public static final Item RESIN_BLOCK = item("resin_block");
	public static final Item SUGAR_CANE = item("sugar_cane");
	public static final Item SNIFFER_EGG = item("sniffer_egg");
	public static final Item HEAVY_CORE = item("heavy_core");
	public static final Item SULFUR_SPIKE = item("sulfur_spike");
	public static final Item CINNABAR = item("cinnabar");
	public static final Item NETHER_WART = item("nether_wart");
	public static final Item GLOW_BERRIES = item("glow_berries");
	public static final Item APPLE = item("apple");
	public static final Item BONE = item("bone");
	public static final Item EMERALD = item("emerald");
	public static final Item AMETHYST_SHARD = item("amethyst_shard");
	public static final Item ECHO_SHARD = item("echo_shard");
	public static final Item DISC_FRAGMENT_5 = item("disc_fragment_5");
	public static final Item NETHERITE_INGOT = item("netherite_ingot");
	public static final Item SCULK_SHRIEKER = item("sculk_shrieker");
	public static final Item ANCIENT_DEBRIS = item("ancient_debris");
	public static final Item STRUCTURE_VOID = item("structure_void");
	public static final Item BARRIER = item("barrier");
	public static final Item SWEET_BERRIES = item("sweet_berries");
	public static final Item COCOA_BEANS = item("cocoa_beans");
	public static final Item GOLD_INGOT = item("gold_ingot");
	public static final Item SULFUR = item("sulfur");
	public static final Item OMINOUS_BOTTLE = item("ominous_bottle");
	public static final Item ALLAY_SPAWN_EGG = item("allay_spawn_egg");
	public static final Item HORSE_SPAWN_EGG = item("horse_spawn_egg");
	public static final Item WITCH_SPAWN_EGG = item("witch_spawn_egg");
	public static final Item VILLAGER_SPAWN_EGG = item("villager_spawn_egg");
	/**
	 * Stacks to 64 here, while Minecraft's ender pearl stacks to 16.
	 */
	public static final Item ENDER_PEARL = item("ender_pearl");
	public static final Item TIDE_ARMOR_TRIM_SMITHING_TEMPLATE = item("tide_armor_trim_smithing_template");
	public static final Item WAYFINDER_ARMOR_TRIM_SMITHING_TEMPLATE = item("wayfinder_armor_trim_smithing_template");
	public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = item("netherite_upgrade_smithing_template");
	public static final Item ENDER_EYE = item("ender_eye");
	public static final Item COMPASS = item("compass");
	public static final Item NAUTILUS_SHELL = item("nautilus_shell");
	public static final Item HEART_OF_THE_SEA = item("heart_of_the_sea");
	public static final Item SHULKER_SHELL = item("shulker_shell");
	public static final Item BREEZE_ROD = item("breeze_rod");
	public static final Item TRIAL_KEY = item("trial_key");
	public static final Item OMINOUS_TRIAL_KEY = item("ominous_trial_key");
	public static final Item RECOVERY_COMPASS = item("recovery_compass");
	public static final Item SLIME_BALL = item("slime_ball");
	public static final Item BOOK = item("book");
	public static final Item MAP = register("map", new EmptyMapItem(new Item.Properties()));
	public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
	public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
	public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Blocks.WATER, new Item.Properties().stacksTo(1)));
	public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Blocks.LAVA, new Item.Properties().stacksTo(1)));
	public static final Item ENCHANTED_BOOK = single("enchanted_book");
	public static final Item TRIDENT = single("trident");
	public static final Item SHEARS = single("shears");
	/**
	 * Stacks to 1 here, while Minecraft's written book stacks to 16.
	 */
	public static final Item WRITTEN_BOOK = single("written_book");
	public static final Item TOTEM_OF_UNDYING = single("totem_of_undying");
	public static final Item MUSIC_DISC_RELIC = single("music_disc_relic");
	public static final Item CHEST_MINECART = single("chest_minecart");
	public static final Item SPYGLASS = single("spyglass");
	public static final Item SADDLE = single("saddle");
	public static final Item WRITABLE_BOOK = single("writable_book");
	/**
	 * The hoe, shovel, flint and steel and mace get no MAX_DAMAGE component here, though Minecraft
	 * gives each a durability; the same holds for shears and trident.
	 */
	public static final Item IRON_HOE = register("iron_hoe", new HoeItem(new Item.Properties().stacksTo(1)));
	public static final Item IRON_SHOVEL = register("iron_shovel", new ShovelItem(new Item.Properties().stacksTo(1)));
	public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().stacksTo(1)));
	public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
	public static final Item MACE = register("mace", new MaceItem(new Item.Properties().stacksTo(1)));
	public static final Item GOAT_HORN = register("goat_horn", new InstrumentItem(new Item.Properties().stacksTo(1)
		.component(DataComponents.INSTRUMENT, new InstrumentComponent(Holder.direct(new Instrument(7))))));
	public static final Item MUSIC_DISC_5 = register("music_disc_5", new Item(new Item.Properties().stacksTo(1)
		.component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(Identifier.withDefaultNamespace("5")))));
	public static final Item NETHERITE_HELMET = single("netherite_helmet");
	public static final Item NETHERITE_CHESTPLATE = single("netherite_chestplate");
	public static final Item NETHERITE_LEGGINGS = single("netherite_leggings");
	public static final Item NETHERITE_BOOTS = single("netherite_boots");
	public static final Item NETHERITE_SWORD = single("netherite_sword");
	public static final Item NETHERITE_SPEAR = single("netherite_spear");
	public static final Item NETHERITE_PICKAXE = single("netherite_pickaxe");
	public static final Item NETHERITE_AXE = single("netherite_axe");
	public static final Item NETHERITE_SHOVEL = single("netherite_shovel");
	public static final Item NETHERITE_HOE = single("netherite_hoe");
	public static final Item NETHERITE_HORSE_ARMOR = single("netherite_horse_armor");
	public static final Item NETHERITE_NAUTILUS_ARMOR = single("netherite_nautilus_armor");

	static {
		// every other registered block gets its item form too
		BuiltInRegistries.BLOCK.stream().filter(block -> !BuiltInRegistries.ITEM.containsKey(BuiltInRegistries.BLOCK.getKey(block))).toList().forEach(Items::block);
		// items named only by the mod's data (advancement icons)
		for (String name : java.util.List.of("blaze_rod", "brush", "carrot_on_a_stick", "clock", "cooked_porkchop", "copper_ingot", "crossbow",
			"emerald_block", "end_rod", "feather", "glass_bottle", "gold_nugget", "golden_apple", "golden_axe", "iron_ingot", "iron_sword", "lead",
			"oak_trapdoor", "prismarine_crystals", "prismarine_shard", "shulker_box", "spider_eye", "suspicious_stew", "torchflower_seeds",
			"turtle_scute")) {
			// Each of these becomes a plain item stacking to 64, though in Minecraft several stack
			// to 1, such as the crossbow, iron sword, golden axe, brush and shulker box.
			if (!BuiltInRegistries.ITEM.containsKey(Identifier.withDefaultNamespace(name))) item(name);
		}
	}

	private static Item register(String name, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
	}

	private static Item item(String name) {
		return register(name, new Item(new Item.Properties()));
	}

	private static Item single(String name) {
		return register(name, new Item(new Item.Properties().stacksTo(1)));
	}

	/**
	 * The static block calls this for every registered block still without an item, so unlike
	 * Minecraft, a registered block with no item form there, such as fire or water, gets a
	 * BlockItem.
	 */
	private static Item block(Block block) {
		return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
	}
}
