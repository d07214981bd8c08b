/*
 * Builds a scrollable editor with sections for presets, void dimensions, spawn tree, chest items,
 * lava source, trader mode and free cam, and binds each control to fields of the shared draft. A
 * status line compares the draft with the three factory presets to name the one it matches, or
 * calls it custom. On close, applyDraft sets the preset flag and rebuilds the parent's world
 * dimensions in order. The overworld always gets a void generator, while the nether and end get a
 * void or a noise generator according to the draft's flags.
 */
package syvenia.client.worldgen;

import syvenia.SyveNiaWorldConfig;
import syvenia.worldgen.TreeOption;
import syvenia.worldgen.VoidChunkGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;

/**
 * Every widget writes straight into the static SyveNiaDraft.draft. World generation sees the
 * changes only when applyDraft runs on close.
 */
public class SyveNiaScreen extends Screen {
    /**
     * Every row is this wide; the chest cells and the preset buttons are sized from it.
     */
    private static final int CONTENT_WIDTH = 300;
    private static final int WIDGET_HEIGHT = 20;

    /**
     * itemId is the value stored in the config's chest list, and langId is the suffix of that
     * row's label and tooltip translation keys.
     */
    private record ChestToggle(String itemId, String langId) {}

    /**
     * Laid out two per row in this order, so the six entries make three rows.
     */
    private static final ChestToggle[] CHEST_TOGGLES = {
        new ChestToggle("minecraft:ice", "ice"),
        new ChestToggle("minecraft:lava_bucket", "lava"),
        new ChestToggle("minecraft:water_bucket", "water"),
        new ChestToggle("minecraft:apple", "apple"),
        new ChestToggle("minecraft:bone", "bone"),
        new ChestToggle("minecraft:oak_log", "log")
    };

    private HeaderAndFooterLayout layout;
    private final CreateWorldScreen parent;
    private ScrollableLayout scrollArea;
    /**
     * Kept so tick can update the status text without rebuilding the screen.
     */
    private StringWidget presetStatus;

    /**
     * The parent is the screen shown again on close, and its UI state receives the rebuilt
     * dimensions.
     */
    public SyveNiaScreen(CreateWorldScreen parent) {
        super(Component.translatable("screen.ghost_sky.world"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Widgets take their starting values from the draft when they are built, so
        // rebuildWidgets, which runs init again, is how a whole new draft reaches the controls.
        // The order of the add calls below is the top-to-bottom order on screen.
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(this.title, this.font);

        LinearLayout content = LinearLayout.vertical().spacing(4);
        addPresetRow(content);
        addDimensionRows(content);
        addTreeRow(content);
        addChestRows(content);
        addLavaRow(content);
        addTraderSellOnlyRow(content);
        addFreeCamRow(content);

        // The starting height comes from the layout before anything is arranged;
        // repositionElements corrects it to the arranged content height.
        this.scrollArea = new ScrollableLayout(this.minecraft, content, this.layout.getContentHeight());
        this.scrollArea.setMinWidth(CONTENT_WIDTH);
        this.layout.addToContents(this.scrollArea);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose()).width(200).build());
        // Registers the layout's widgets with the screen so they are drawn and receive input.
        this.layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        // Arranged again after the scroll area is fitted to the current content height.
        this.layout.arrangeElements();
        this.scrollArea.setMaxHeight(this.layout.getContentHeight());
        this.layout.arrangeElements();
    }

    private void addPresetRow(LinearLayout layout) {
        addHeader(layout, "section.ghost_sky.presets");
        // Three buttons of 97 plus two gaps of 4 come to 299, which fits the 300-wide content
        // column.
        int width = 97;
        LinearLayout row = layout.addChild(LinearLayout.horizontal().spacing(4));
        row.addChild(presetButton("easy", width, SyveNiaWorldConfig::easy));
        row.addChild(presetButton("medium", width, SyveNiaWorldConfig::medium));
        row.addChild(presetButton("hard", width, SyveNiaWorldConfig::hard));
        this.presetStatus = layout.addChild(new StringWidget(CONTENT_WIDTH, 10, currentPresetLabel(), this.font));
    }

    @Override
    public void tick() {
        // Chest toggles change the draft without rebuilding the screen, so refresh the status line each tick.
        if (this.presetStatus != null) {
            this.presetStatus.setMessage(currentPresetLabel());
        }
    }

    /**
     * The name is looked up as preset.custom when matchingPresetId finds no match, and as
     * preset.<id> otherwise.
     */
    private static Component currentPresetLabel() {
        String preset = matchingPresetId();
        MutableComponent name = Component.translatable(
                preset == null ? "option.ghost_sky.preset.custom" : "option.ghost_sky.preset." + preset);
        return Component.translatable("option.ghost_sky.preset.current", name).withStyle(ChatFormatting.GRAY);
    }

    /**
     * Checks easy, then medium, then hard, and returns the first match. Each call builds three
     * fresh preset configs, and tick makes a call every tick.
     */
    private static String matchingPresetId() {
        SyveNiaWorldConfig draft = SyveNiaDraft.draft;
        if (matches(draft, SyveNiaWorldConfig.easy())) {
            return "easy";
        }
        if (matches(draft, SyveNiaWorldConfig.medium())) {
            return "medium";
        }
        if (matches(draft, SyveNiaWorldConfig.hard())) {
            return "hard";
        }
        return null;
    }

    /**
     * Tree and lava are compared through byName, so two stored strings that resolve to the same
     * constant count as equal. Chest lists are compared as id-to-count maps, which ignores list
     * order.
     */
    private static boolean matches(SyveNiaWorldConfig draft, SyveNiaWorldConfig preset) {
        return draft.void_nether == preset.void_nether
                && draft.void_end == preset.void_end
                && draft.free_cam == preset.free_cam
                && draft.wandering_trader_sell_only == preset.wandering_trader_sell_only
                && TreeOption.byName(draft.spawn_tree) == TreeOption.byName(preset.spawn_tree)
                && SyveNiaWorldConfig.LavaSource.byName(draft.lava_source)
                == SyveNiaWorldConfig.LavaSource.byName(preset.lava_source)
                && chestMap(draft).equals(chestMap(preset));
    }

    private static Map<String, Integer> chestMap(SyveNiaWorldConfig config) {
        Map<String, Integer> map = new HashMap<>();
        for (SyveNiaWorldConfig.ChestItem item : config.chest_items) {
            // Counts below 1 are raised to 1, and repeated ids are summed. For example, apple
            // entries with counts 2 and 0 give apple=3.
            map.merge(item.id, Math.max(1, item.count), Integer::sum);
        }
        return map;
    }

    /**
     * Replaces the draft with a fresh config from the factory, then rebuilds the widgets so every
     * control shows the new values. A control built earlier would otherwise keep showing the old
     * draft.
     */
    private Button presetButton(String preset, int width, Supplier<SyveNiaWorldConfig> factory) {
        return Button.builder(Component.translatable("option.ghost_sky.preset." + preset), button -> {
            SyveNiaDraft.draft = factory.get();
            this.rebuildWidgets();
        })
                .width(width)
                .tooltip(Tooltip.create(Component.translatable("option.ghost_sky.preset." + preset + ".tooltip")))
                .build();
    }

    private void addDimensionRows(LinearLayout layout) {
        // The setters read SyveNiaDraft.draft when they fire, so they always write to whichever
        // draft is current.
        layout.addChild(dimensionButton("option.ghost_sky.void.nether", SyveNiaDraft.draft.void_nether, value -> SyveNiaDraft.draft.void_nether = value));
        layout.addChild(dimensionButton("option.ghost_sky.void.end", SyveNiaDraft.draft.void_end, value -> SyveNiaDraft.draft.void_end = value));
    }

    /**
     * A true value shows the void label and false shows the normal label; the tooltip is the same
     * in both states.
     */
    private CycleButton<Boolean> dimensionButton(String key, boolean value, Consumer<Boolean> setter) {
        return CycleButton.booleanBuilder(Component.translatable("option.ghost_sky.dimension.void"), Component.translatable("option.ghost_sky.dimension.normal"), value)
                .withTooltip(ignored -> Tooltip.create(Component.translatable(key + ".tooltip")))
                .create(
                        0, 0, CONTENT_WIDTH, WIDGET_HEIGHT,
                        Component.translatable(key),
                        (button, updated) -> setter.accept(updated));
    }

    private void addTreeRow(LinearLayout layout) {
        // The starting value comes from byName on the stored string, and a change writes back the
        // constant's name. Any change therefore leaves the field holding a canonical enum name.
        layout.addChild(CycleButton.builder(SyveNiaScreen::treeLabel, TreeOption.byName(SyveNiaDraft.draft.spawn_tree))
                .withValues(TreeOption.values())
                .create(
                        0, 0, CONTENT_WIDTH, WIDGET_HEIGHT,
                        Component.translatable("option.ghost_sky.tree"),
                        (button, value) -> SyveNiaDraft.draft.spawn_tree = value.name()));
    }

    private static Component treeLabel(TreeOption tree) {
        // Locale.ROOT keeps the translation key the same whatever the player's default locale is.
        return Component.translatable("option.ghost_sky.tree." + tree.name().toLowerCase(Locale.ROOT));
    }

    private void addChestRows(LinearLayout layout) {
        layout.addChild(new StringWidget(CONTENT_WIDTH, 10, Component.translatable("option.ghost_sky.chest").withStyle(ChatFormatting.GRAY), this.font));
        layout.addChild(new MultiLineTextWidget(Component.translatable("option.ghost_sky.chest.note").withStyle(ChatFormatting.GRAY), this.font)
                .setMaxWidth(CONTENT_WIDTH));

        // Each half-row cell is (300 - 4) / 2 = 148 wide, which leaves the checkbox at most 148 -
        // 36 - 4 = 108.
        int cell = (CONTENT_WIDTH - 4) / 2;
        int countWidth = 36;
        LinearLayout row = null;
        for (int i = 0; i < CHEST_TOGGLES.length; i++) {
            ChestToggle item = CHEST_TOGGLES[i];
            // A new horizontal row starts at every even index. Index 0 creates the first row, so
            // row is set before it is used.
            if (i % 2 == 0) {
                row = layout.addChild(LinearLayout.horizontal().spacing(4));
            }
            String id = item.itemId();
            EditBox amount = new EditBox(this.font, 0, 0, countWidth, WIDGET_HEIGHT, Component.translatable("option.ghost_sky.chest.count"));
            // Three characters limit a typed count to 999.
            amount.setMaxLength(3);
            // Shows the count of the first matching entry, or 1 when the item is absent or its
            // count is below 1.
            amount.setValue(String.valueOf(chestItemCount(id)));
            amount.setTooltip(Tooltip.create(Component.translatable("option.ghost_sky.chest.count.tooltip")));
            // Any text with non-digits is replaced by its digits only, and the draft is written
            // only once the text is all digits. Typing in an unticked row leaves the draft
            // unchanged; that count is picked up when the checkbox is ticked. Empty text is stored
            // as 1.
            amount.setResponder(text -> {
                String digits = text.replaceAll("\\D", "");
                if (!digits.equals(text)) {
                    amount.setValue(digits);
                } else if (hasChestItem(id)) {
                    setChestItem(id, parseCount(text), true);
                }
            });
            Checkbox checkbox = Checkbox.builder(
                            Component.translatable("option.ghost_sky.chest." + item.langId()), this.font)
                    .maxWidth(cell - countWidth - 4)
                    .selected(hasChestItem(id))
                    .tooltip(Tooltip.create(Component.translatable("option.ghost_sky.chest." + item.langId() + ".tooltip")))
                    .onValueChange((ignored, selected) -> setChestItem(id, parseCount(amount.getValue()), selected))
                    .build();
            // Each cell holds the checkbox first and then its count box.
            row.addChild(checkbox);
            row.addChild(amount);
        }
    }

    private void addLavaRow(LinearLayout layout) {
        // Only WANDERING_TRADER gets the trader label and tooltip; every other constant gets the
        // pyramid texts.
        layout.addChild(CycleButton.builder(SyveNiaScreen::lavaLabel, SyveNiaWorldConfig.LavaSource.byName(SyveNiaDraft.draft.lava_source))
                .withValues(SyveNiaWorldConfig.LavaSource.values())
                .withTooltip(value -> Tooltip.create(Component.translatable(value == SyveNiaWorldConfig.LavaSource.WANDERING_TRADER
                        ? "option.ghost_sky.lava_source.trader.tooltip"
                        : "option.ghost_sky.lava_source.pyramid.tooltip")))
                .create(
                        0, 0, CONTENT_WIDTH, WIDGET_HEIGHT,
                        Component.translatable("option.ghost_sky.lava_source"),
                        (button, value) -> SyveNiaDraft.draft.lava_source = value.name()));
    }

    private static Component lavaLabel(SyveNiaWorldConfig.LavaSource source) {
        return Component.translatable(source == SyveNiaWorldConfig.LavaSource.WANDERING_TRADER
                ? "option.ghost_sky.lava_source.trader"
                : "option.ghost_sky.lava_source.pyramid");
    }

    private void addTraderSellOnlyRow(LinearLayout layout) {
        layout.addChild(CycleButton.onOffBuilder(SyveNiaDraft.draft.wandering_trader_sell_only)
                .withTooltip(value -> Tooltip.create(Component.translatable("option.ghost_sky.wandering_trader_sell_only.tooltip")))
                .create(
                        0, 0, CONTENT_WIDTH, WIDGET_HEIGHT,
                        Component.translatable("option.ghost_sky.wandering_trader_sell_only"),
                        (button, value) -> SyveNiaDraft.draft.wandering_trader_sell_only = value));
    }

    private void addFreeCamRow(LinearLayout layout) {
        layout.addChild(CycleButton.onOffBuilder(SyveNiaDraft.draft.free_cam)
                .withTooltip(value -> Tooltip.create(Component.translatable("option.ghost_sky.free_cam.tooltip")))
                .create(
                        0, 0, CONTENT_WIDTH, WIDGET_HEIGHT,
                        Component.translatable("option.ghost_sky.free_cam"),
                        (button, value) -> SyveNiaDraft.draft.free_cam = value));
    }

    private void addHeader(LinearLayout layout, String key) {
        layout.addChild(new StringWidget(CONTENT_WIDTH, 12, Component.translatable(key).withStyle(ChatFormatting.YELLOW), this.font));
    }

    /**
     * Empty text, text that does not parse, and values below 1 all become 1. For example, "" gives
     * 1, "0" gives 1 and "12" gives 12.
     */
    private static int parseCount(String raw) {
        try {
            return Math.max(1, Integer.parseInt(raw));
        } catch (NumberFormatException exception) {
            return 1;
        }
    }

    /**
     * The id matches when any entry has it, whatever that entry's count.
     */
    private static boolean hasChestItem(String id) {
        for (SyveNiaWorldConfig.ChestItem item : SyveNiaDraft.draft.chest_items) {
            if (id.equals(item.id)) {
                return true;
            }
        }
        return false;
    }

    private static int chestItemCount(String id) {
        for (SyveNiaWorldConfig.ChestItem item : SyveNiaDraft.draft.chest_items) {
            if (id.equals(item.id)) {
                return Math.max(1, item.count);
            }
        }
        return 1;
    }

    /**
     * Works on the draft's list in place, so that list must be modifiable. All entries with the id
     * are removed first, so afterwards the list holds at most one entry for it, and a kept item
     * moves to the end.
     */
    private static void setChestItem(String id, int count, boolean selected) {
        List<SyveNiaWorldConfig.ChestItem> items = SyveNiaDraft.draft.chest_items;
        items.removeIf(item -> id.equals(item.id));
        if (selected) {
            items.add(new SyveNiaWorldConfig.ChestItem(id, Math.max(1, count)));
        }
    }

    @Override
    public void onClose() {
        this.apply();
        this.minecraft.setScreenAndShow(this.parent);
    }

    private void apply() {
        applyDraft(this.parent.getUiState());
    }

    /**
     * Apply the Ghost Sky draft's dimension voiding to a world-creation UI state.
     */
    public static void applyDraft(WorldCreationUiState uiState) {
        // The flag is set on every call, before the dimensions are replaced.
        SyveNiaDraft.usedSyveNiaPreset = true;
        // The UI state supplies the registry access and its current dimensions, and the value
        // rebuild returns takes their place.
        uiState.updateDimensions((access, dimensions) -> rebuild(access, dimensions));
    }

    /**
     * Each step works on the result of the one before, so all three replacements add up to a
     * single set of dimensions.
     */
    private static WorldDimensions rebuild(RegistryAccess.Frozen access, WorldDimensions dimensions) {
        dimensions = withOverworld(access, dimensions);
        dimensions = withNether(access, dimensions);
        dimensions = withEnd(access, dimensions);
        return dimensions;
    }

    /**
     * Both branches get the same biome source and settings; only the generator class depends on
     * voided.
     */
    private static ChunkGenerator generator(boolean voided, BiomeSource source, Holder<NoiseGeneratorSettings> settings) {
        return voided ? new VoidChunkGenerator(source, settings) : new NoiseBasedChunkGenerator(source, settings);
    }

    private static WorldDimensions withOverworld(RegistryAccess.Frozen access, WorldDimensions dimensions) {
        // The overworld is voided whatever the draft says, and its biome source is built fresh
        // from the overworld multi-noise parameter list.
        BiomeSource biomeSource = MultiNoiseBiomeSource.createFromPreset(
                access.lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                        .getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD));
        Holder<NoiseGeneratorSettings> settings = access.lookupOrThrow(Registries.NOISE_SETTINGS)
                .getOrThrow(NoiseGeneratorSettings.OVERWORLD);
        return dimensions.replaceOverworldGenerator(access, generator(true, biomeSource, settings));
    }

    private static WorldDimensions withNether(RegistryAccess.Frozen access, WorldDimensions dimensions) {
        // Dimensions without a nether stem are returned unchanged. Otherwise the stem's dimension
        // type is kept and only its generator is replaced.
        LevelStem nether = dimensions.dimensions().get(LevelStem.NETHER);
        if (nether == null) {
            return dimensions;
        }
        BiomeSource biomeSource = MultiNoiseBiomeSource.createFromPreset(
                access.lookupOrThrow(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                        .getOrThrow(MultiNoiseBiomeSourceParameterLists.NETHER));
        Holder.Reference<NoiseGeneratorSettings> settings = access.lookupOrThrow(Registries.NOISE_SETTINGS)
                .getOrThrow(NoiseGeneratorSettings.NETHER);

        // The entries are copied into a new HashMap before the nether entry is replaced, so the
        // passed-in dimensions are left as they were.
        Map<ResourceKey<LevelStem>, LevelStem> stems = new HashMap<>(dimensions.dimensions());
        stems.put(LevelStem.NETHER, new LevelStem(nether.type(), generator(SyveNiaDraft.draft.void_nether, biomeSource, settings)));
        return new WorldDimensions(stems);
    }

    /**
     * Rebuilt in both states, like the nether: void_end picks a void or a noise generator. A
     * missing End stem leaves the dimensions untouched.
     */
    private static WorldDimensions withEnd(RegistryAccess.Frozen access, WorldDimensions dimensions) {
        LevelStem end = dimensions.dimensions().get(LevelStem.END);
        if (end == null) {
            return dimensions;
        }
        Holder.Reference<NoiseGeneratorSettings> settings = access.lookupOrThrow(Registries.NOISE_SETTINGS)
                .getOrThrow(NoiseGeneratorSettings.END);

        Map<ResourceKey<LevelStem>, LevelStem> stems = new HashMap<>(dimensions.dimensions());
        // Unlike the nether, the end keeps the biome source of its existing generator instead of
        // building one from a preset.
        stems.put(LevelStem.END, new LevelStem(end.type(), generator(SyveNiaDraft.draft.void_end, end.generator().getBiomeSource(), settings)));
        return new WorldDimensions(stems);
    }
}
