/*
 * Lists every guide topic and derives from each constant's fields what the screens need.
 * Translation keys are built from the id stem. The category decides grouping and which page layout
 * is used. The optional gate, together with the off reason, gives the availability and the status
 * line, and the keybind is fetched from a supplier only when asked for. Declaration order matters:
 * the index walks values() in order and starts a new header each time the category changes, so
 * each category's constants must stay together. The shorter constructors fill in defaults and pass
 * everything to the full constructor.
 */
package syvenia.client.guide;

import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;
import syvenia.client.SyveNiaClient;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Every guide topic in one place: its translation-key stem, its grouping category, the config
 * gate deciding whether it is on, and the items shown for it.
 */
public enum GuideEntry {
    /**
     * With a Category second, only the keybind constructor matches, so this null is the keybind.
     * The gate is null too, which makes these entries ALWAYS_ON once a seed is known.
     */
    INTRODUCTION("introduction", Category.INTRO, null, Items.WRITTEN_BOOK),
    /**
     * The first item listed is also the row icon in the index.
     */
    SPAWN_ISLAND("spawn_island", Category.INTRO, null, Items.GRASS_BLOCK),

    // Mechanics, each gated by its world config toggle.
    LIGHTNING_PYRAMID("lightning_pyramid", SyveNiaWorldConfig::isLavaFromLightning,
            "off.lava_other", Items.LAVA_BUCKET),
    /**
     * Shares the lava_other off reason with the pyramid entry, so both show
     * guide.ghost_sky.status.off.lava_other.
     */
    WANDERING_TRADER_LAVA("wandering_trader_lava", SyveNiaWorldConfig::isWanderingTraderLava,
            "off.lava_other", Items.LAVA_BUCKET),
    TRADER_SELL_ONLY("trader_sell_only", SyveNiaWorldConfig::isWanderingTraderSellOnly,
            "off.sell_only", Items.EMERALD),
    /**
     * No off reason is given, so the default "off" applies and the status key is
     * guide.ghost_sky.status.off, the same one used when no world config is active.
     */
    AMETHYST_RESONANCE("amethyst_resonance", SyveNiaWorldConfig::isAmethystResonance,
            Items.BUDDING_AMETHYST),
    SCULK_BOOTSTRAP("sculk_bootstrap", SyveNiaWorldConfig::isSculkCatalystBootstrap,
            Items.SCULK_CATALYST, Items.SCULK_SHRIEKER),
    SONIC_BOOM_ENCHANTING("sonic_boom_enchanting", SyveNiaWorldConfig::isSonicBoomEnchanting,
            Items.ENCHANTED_BOOK, Items.ECHO_SHARD, Items.DISC_FRAGMENT_5),
    ALLAY_FROM_VEX("allay_from_vex", SyveNiaWorldConfig::isAllayFromVex,
            Items.ALLAY_SPAWN_EGG),
    MANSION_ILLAGERS("mansion_illagers", SyveNiaWorldConfig::isMansionIllagers,
            Items.TOTEM_OF_UNDYING, Items.EMERALD),
    OCEAN_RUIN_ARCHAEOLOGY("ocean_ruin_archaeology", SyveNiaWorldConfig::isOceanRuinArchaeology,
            Items.SNIFFER_EGG, Items.SUSPICIOUS_SAND),
    TREASURE_RECONSTRUCTION("treasure_reconstruction", SyveNiaWorldConfig::isTreasureReconstruction,
            Items.HEART_OF_THE_SEA, Items.FILLED_MAP),
    OCEAN_MONUMENT_REVIVAL("ocean_monument_revival", SyveNiaWorldConfig::isOceanMonumentRevival,
            Items.WET_SPONGE, Items.TIDE_ARMOR_TRIM_SMITHING_TEMPLATE),
    CORAL_REEF_REVIVAL("coral_reef_revival", SyveNiaWorldConfig::isCoralReefRevival,
            Items.BRAIN_CORAL_BLOCK, Items.SEA_PICKLE, Items.SEAGRASS),
    TRIAL_CHAMBER_REVIVAL("trial_chamber_revival", SyveNiaWorldConfig::isTrialChamberRevival,
            Items.TRIAL_KEY, Items.OMINOUS_BOTTLE, Items.BREEZE_ROD),
    TRAIL_RUINS_REVIVAL("trail_ruins_revival", SyveNiaWorldConfig::isTrailRuinRevival,
            Items.SUSPICIOUS_GRAVEL, Items.WAYFINDER_ARMOR_TRIM_SMITHING_TEMPLATE,
            Items.MUSIC_DISC_RELIC),
    MINESHAFT_REVIVAL("mineshaft_revival", SyveNiaWorldConfig::isMineshaftRevival,
            Items.RAIL, Items.COBWEB, Items.CHEST_MINECART),
    BASTION_BRUTES("bastion_brutes", SyveNiaWorldConfig::isBastionBrutes, Items.ANCIENT_DEBRIS),
    HOGLIN_HUNTS("hoglin_hunts", SyveNiaWorldConfig::isHoglinHunts,
            Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE),

    /**
     * A custom reason gives guide.ghost_sky.status.off.nether_normal when this entry is OFF under
     * an active config.
     */
    CAT_NETHER_WART("cat_nether_wart", SyveNiaWorldConfig::isCatNetherWartGift,
            "off.nether_normal", Items.NETHER_WART),

    SAND_FROM_GRAVEL("sand_from_gravel", SyveNiaWorldConfig::isSandFromGravel,
            Items.SAND),
    CINNABAR_FROM_GEYSER("cinnabar_from_geyser", SyveNiaWorldConfig::isCinnabarFromGeyser,
            Items.CINNABAR),
    MYCELIUM_FROM_MUSHROOM("mycelium_from_mushroom", SyveNiaWorldConfig::isMyceliumFromMushroom,
            Items.MYCELIUM),
    SWEET_BERRIES_FROM_PODZOL("sweet_berries_from_podzol", SyveNiaWorldConfig::isSweetBerriesFromPodzol,
            Items.SWEET_BERRIES),
    // Shares the trial chamber revival toggle.
    GLOW_BERRIES_FROM_CHAMBER("glow_berries_from_chamber", SyveNiaWorldConfig::isTrialChamberRevival,
            Items.GLOW_BERRIES, Items.SPORE_BLOSSOM),
    COCOA_FROM_JUNGLE("cocoa_from_jungle", SyveNiaWorldConfig::isCocoaFromJungle,
            Items.COCOA_BEANS),
    CREAKING_HEART_FROM_SAPLING("creaking_heart_from_sapling", SyveNiaWorldConfig::isCreakingHeartFromSapling,
            Items.CREAKING_HEART),
    CHORUS_TREE_FROM_GATEWAY("chorus_tree_from_gateway", SyveNiaWorldConfig::isChorusTreeFromGateway,
            Items.CHORUS_FLOWER),

    // Client tools, each with its keybind.
    STRUCTURE_BOXES("structure_boxes", Category.TOOL, SyveNiaClient::boxesKey, Items.SPYGLASS),
    /**
     * Tool constants pass only a keybind, so their gate is null and they report ALWAYS_ON whenever
     * a world seed is known.
     */
    SLIME_CHUNKS("slime_chunks", Category.TOOL, SyveNiaClient::slimeChunksKey, Items.SLIME_BALL),
    LIGHT_LEVELS("light_levels", Category.TOOL, SyveNiaClient::lightLevelsKey, Items.TORCH),
    BIOME_MAP("biome_map", Category.TOOL, SyveNiaClient::biomeMapKey, Items.MAP),
    POSITION_HUD("position_hud", Category.TOOL, SyveNiaClient::positionHudKey, Items.COMPASS),
    SPEED_HUD("speed_hud", Category.TOOL, SyveNiaClient::speedHudKey, Items.SADDLE),
    MOB_CAP("mob_cap", Category.TOOL, SyveNiaClient::mobCapKey, Items.HORSE_SPAWN_EGG),
    BIOME_BORDER("biome_border", Category.TOOL, SyveNiaClient::biomeBorderKey, Items.OAK_FENCE),
    // OFF when the world config disallows freecam.
    FREE_CAM("free_cam", Category.TOOL, SyveNiaWorldConfig::isFreeCamAllowed, "off.free_cam",
            SyveNiaClient::freeCamKey, Items.ENDER_EYE),
    DESPAWN_SPHERE("despawn_sphere", Category.TOOL, SyveNiaClient::despawnSphereKey, Items.ENDER_PEARL),

    // Advancement topics: the progress report, an overview, then one topic per advancement.
    ADV_PROGRESS("adv.progress", Category.ADVANCEMENT, null, Items.WRITABLE_BOOK),
    /**
     * Ids containing a dot give keys such as guide.ghost_sky.adv.overview.title. The index opens
     * these in AdvancementGuideScreen, except the progress entry.
     */
    ADV_OVERVIEW("adv.overview", Category.ADVANCEMENT, null, Items.STRUCTURE_VOID),
    ADV_WATER("adv.water", Category.ADVANCEMENT, null, Items.COBBLESTONE),
    ADV_GHOST("adv.ghost", Category.ADVANCEMENT, null, Items.WITCH_SPAWN_EGG),
    ADV_PYRAMID("adv.pyramid", Category.ADVANCEMENT, null, Items.LAVA_BUCKET),
    ADV_PIG("adv.pig", Category.ADVANCEMENT, null, Items.GOLD_INGOT),
    ADV_VILLAGE("adv.village", Category.ADVANCEMENT, null, Items.VILLAGER_SPAWN_EGG),
    ADV_SCULK("adv.sculk", Category.ADVANCEMENT, null, Items.SCULK_CATALYST),
    ADV_NETHER("adv.nether", Category.ADVANCEMENT, null, Items.FLINT_AND_STEEL),
    ADV_SEA("adv.sea", Category.ADVANCEMENT, null, Items.HEART_OF_THE_SEA),
    ADV_MUSHROOM("adv.mushroom", Category.ADVANCEMENT, null, Items.MYCELIUM),
    ADV_TAIGA("adv.taiga", Category.ADVANCEMENT, null, Items.SWEET_BERRIES),
    ADV_JUNGLE("adv.jungle", Category.ADVANCEMENT, null, Items.COCOA_BEANS),
    ADV_PALE("adv.pale", Category.ADVANCEMENT, null, Items.CREAKING_HEART),
    ADV_SULFUR("adv.sulfur", Category.ADVANCEMENT, null, Items.SULFUR),
    ADV_END("adv.end", Category.ADVANCEMENT, null, Items.CHORUS_FLOWER);

    /**
     * UNKNOWN wins when no world seed exists. After that, ALWAYS_ON means there is no gate, and ON
     * or OFF follow the gate's current answer.
     */
    public enum Availability { ON, OFF, ALWAYS_ON, UNKNOWN }

    /** Grouping for the guide index. */
    public enum Category {
        /**
         * The id differs from the constant name, e.g. MECHANIC gives
         * guide.ghost_sky.category.mechanics. The order of these constants does not decide the
         * index order; the order of the entry constants does.
         */
        INTRO("intro"), ADVANCEMENT("advancements"), TOOL("tools"), MECHANIC("mechanics");

        private final String id;

        Category(String id) {
            this.id = id;
        }

        public String labelKey() {
            return "guide.ghost_sky.category." + this.id;
        }
    }

    private final String id;
    private final Category category;
    // Null gate means the entry is always on.
    private final BooleanSupplier gate;
    /**
     * Suffix appended to guide.ghost_sky.status. and only read when the entry is OFF under an
     * active world config.
     */
    private final String offReason;
    /**
     * Held as a supplier so the mapping is fetched only when keybind() is called.
     */
    private final Supplier<KeyMapping> keybind;
    /**
     * Never changed after construction, since List.of gives an unmodifiable list.
     */
    private final List<Item> rewards;

    /**
     * Mechanic constants without an explicit reason get the generic "off" suffix.
     */
    GuideEntry(String id, BooleanSupplier gate, Item... rewards) {
        this(id, Category.MECHANIC, gate, "off", null, rewards);
    }

    GuideEntry(String id, BooleanSupplier gate, String offReason, Item... rewards) {
        this(id, Category.MECHANIC, gate, offReason, null, rewards);
    }

    /**
     * Used by intro, tool and advancement constants; the gate is always null here.
     */
    GuideEntry(String id, Category category, Supplier<KeyMapping> keybind, Item... rewards) {
        this(id, category, null, "off", keybind, rewards);
    }

    /**
     * Among the constants, only FREE_CAM calls this directly, because it needs both a gate and a
     * keybind.
     */
    GuideEntry(String id, Category category, BooleanSupplier gate, String offReason,
            Supplier<KeyMapping> keybind, Item... rewards) {
        this.id = id;
        this.category = category;
        this.gate = gate;
        this.offReason = offReason;
        this.keybind = keybind;
        // Each constant must list at least one item: the index takes getFirst() of this list,
        // which throws on an empty list.
        this.rewards = List.of(rewards);
    }

    public Category category() {
        return this.category;
    }

    public KeyMapping keybind() {
        // Returns null for every non-tool entry, so callers must only ask when a keybind exists,
        // as the detail screen does for TOOL entries.
        return this.keybind == null ? null : this.keybind.get();
    }

    public List<Item> rewards() {
        return this.rewards;
    }

    public Availability availability() {
        // The seed check comes first, so without a seed even ungated entries are UNKNOWN. The gate
        // is queried on every call, so the answer follows config changes.
        if (!SyveNia.hasWorldSeed()) {
            return Availability.UNKNOWN;
        }
        if (this.gate == null) {
            return Availability.ALWAYS_ON;
        }
        return this.gate.getAsBoolean() ? Availability.ON : Availability.OFF;
    }

    /** Status line for OFF entries; the generic one is used when no world config is active. */
    public String statusKey() {
        // Callers must check for OFF first; both screens do so before asking for this key.
        if (availability() != Availability.OFF) {
            throw new IllegalStateException("status text exists only for OFF");
        }
        // Example: CAT_NETHER_WART under an active config gives
        // guide.ghost_sky.status.off.nether_normal; with no active config, every OFF entry gets
        // the generic key.
        return SyveNiaWorldConfig.active() == null ? "guide.ghost_sky.status.off"
                : "guide.ghost_sky.status." + this.offReason;
    }

    public String titleKey() {
        // Example: ADV_WATER gives guide.ghost_sky.adv.water.title.
        return "guide.ghost_sky." + this.id + ".title";
    }

    public String summaryKey() {
        return "guide.ghost_sky." + this.id + ".summary";
    }

    public String storyKey(int page) {
        // Pages start at 1 in the screens; e.g. storyKey(2) on SAND_FROM_GRAVEL gives
        // guide.ghost_sky.sand_from_gravel.story.2.
        return "guide.ghost_sky." + this.id + ".story." + page;
    }

    public String detailKey(int page) {
        return "guide.ghost_sky." + this.id + ".details." + page;
    }
}
