/*
 * Builds a scrollable page for one guide topic. init picks a content builder by the entry's
 * category, and each builder appends widgets to one vertical column. addParagraphs pulls numbered
 * translation keys from the entry's story or detail key function until one is missing. The column
 * sits in a ScrollableLayout inside a header and footer layout, and repositionElements corrects
 * its height. The back button returns to the parent screen, while the guide key closes every
 * screen at once.
 */
package syvenia.client.guide;

import syvenia.client.SyveNiaClient;

import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Full page for one guide topic, laid out according to the topic's category inside a
 * scrollable column.
 */
public class GuideDetailScreen extends Screen {
    /**
     * Used three ways: as the wrap width given to GuideText.wrap, as each text widget's max width,
     * and as the scroll area's minimum width, so wrapped text matches the column it sits in.
     */
    private static final int CONTENT_WIDTH = 300;
    private static final int HEADER_HEIGHT = 12;
    /**
     * Example: if story keys 1 to 35 all exist, only 1 to 30 are shown.
     */
    private static final int MAX_PARAGRAPHS = 30; // upper bound on paragraph keys scanned
    /**
     * Applied only when addParagraphs is called with lore set, which here is only the mechanic
     * story run.
     */
    private static final int LORE_COLOR = 0xF0E0C0;

    private final Screen parent;
    private final GuideEntry entry;
    private HeaderAndFooterLayout layout;
    private ScrollableLayout scrollArea;

    public GuideDetailScreen(Screen parent, GuideEntry entry) {
        // The screen title comes from the same key the index uses as its button label.
        super(Component.translatable(entry.titleKey()));
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    protected void init() {
        // init can run more than once for the same screen, and each run builds a fresh layout and
        // scroll area and reassigns these fields.
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(title, this.font);

        LinearLayout content = LinearLayout.vertical().spacing(4);
        // ADVANCEMENT entries reach the empty default branch and get an empty column; the index
        // sends them to other screens instead.
        switch (this.entry.category()) {
            case MECHANIC -> addMechanicContent(content);
            case TOOL -> addToolContent(content);
            case INTRO -> addIntroContent(content);
            default -> {
            }
        }

        // The height given here is the layout's content height before arrangement;
        // repositionElements at the end of init replaces it with the real value.
        this.scrollArea = new ScrollableLayout(this.minecraft, content, this.layout.getContentHeight());
        this.scrollArea.setMinWidth(CONTENT_WIDTH);
        this.layout.addToContents(this.scrollArea);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).width(200).build());
        // Registers every widget in the header, contents and footer with the screen so they render
        // and take input.
        this.layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    /** Mechanics: the off notice, the story, rewards with the summary, then the details. */
    private void addMechanicContent(LinearLayout content) {
        // statusKey throws unless the entry is OFF, so this check must stay in front of the call.
        if (this.entry.availability() == GuideEntry.Availability.OFF) {
            content.addChild(new MultiLineTextWidget(
                    GuideText.wrap(this.font, this.entry.statusKey(), CONTENT_WIDTH).withStyle(ChatFormatting.RED),
                    this.font).setMaxWidth(CONTENT_WIDTH));
        }
        addHeader(content, "guide.ghost_sky.section.story");
        // Passing true colours the story paragraphs with LORE_COLOR.
        addParagraphs(content, this.entry::storyKey, true);

        addHeader(content, "guide.ghost_sky.section.summary");
        // One icon per reward item, in the order the enum constant lists them.
        LinearLayout rewardRow = content.addChild(LinearLayout.horizontal().spacing(2));
        for (Item reward : this.entry.rewards()) {
            rewardRow.addChild(new ItemIconWidget(new ItemStack(reward)));
        }
        content.addChild(new MultiLineTextWidget(
                GuideText.wrap(this.font, this.entry.summaryKey(), CONTENT_WIDTH), this.font)
                .setMaxWidth(CONTENT_WIDTH));

        addHeader(content, "guide.ghost_sky.section.details");
        addParagraphs(content, this.entry::detailKey, false);
    }

    /** Tools: the off notice, the keybind, the summary, usage, then the details. */
    private void addToolContent(LinearLayout content) {
        if (this.entry.availability() == GuideEntry.Availability.OFF) {
            content.addChild(new MultiLineTextWidget(
                    GuideText.wrap(this.font, this.entry.statusKey(), CONTENT_WIDTH).withStyle(ChatFormatting.RED),
                    this.font).setMaxWidth(CONTENT_WIDTH));
        }
        // Every TOOL constant passes a keybind supplier, so keybind() is not null here. The key
        // text is read once, when init runs.
        content.addChild(new MultiLineTextWidget(Component.translatable("guide.ghost_sky.detail.key_line",
                this.entry.keybind().getTranslatedKeyMessage()).withStyle(ChatFormatting.AQUA), this.font)
                .setMaxWidth(CONTENT_WIDTH));
        content.addChild(new MultiLineTextWidget(
                GuideText.wrap(this.font, this.entry.summaryKey(), CONTENT_WIDTH), this.font)
                .setMaxWidth(CONTENT_WIDTH));

        addHeader(content, "guide.ghost_sky.section.usage");
        // For tools the usage text is stored under the story keys.
        addParagraphs(content, this.entry::storyKey, false);

        addHeader(content, "guide.ghost_sky.section.details");
        addParagraphs(content, this.entry::detailKey, false);
    }

    /** Intro entries are paragraph runs; the introduction also gets its key table. */
    private void addIntroContent(LinearLayout content) {
        addParagraphs(content, this.entry::storyKey, false);
        // Only page 1 is checked: if details.1 is missing, the header is skipped along with every
        // later page.
        if (Language.getInstance().has(this.entry.detailKey(1))) {
            addHeader(content, "guide.ghost_sky.section.details");
            addParagraphs(content, this.entry::detailKey, false);
        }
        // Only the introduction gets the key table, found by enum identity.
        if (this.entry == GuideEntry.INTRODUCTION) {
            addHeader(content, "guide.ghost_sky.section.keys");
            // A fixed list kept apart from the TOOL entries, so a new keybind has to be added here
            // to appear in the table.
            for (KeyMapping key : List.of(
                    SyveNiaClient.boxesKey(),
                    SyveNiaClient.slimeChunksKey(),
                    SyveNiaClient.lightLevelsKey(),
                    SyveNiaClient.biomeMapKey(),
                    SyveNiaClient.positionHudKey(),
                    SyveNiaClient.speedHudKey(),
                    SyveNiaClient.mobCapKey(),
                    SyveNiaClient.biomeBorderKey(),
                    SyveNiaClient.freeCamKey(),
                    SyveNiaClient.despawnSphereKey(),
                    SyveNiaClient.guideKey())) {
                // The key_line pattern gets two arguments: the currently bound key's text, then
                // the mapping's translated name.
                content.addChild(new MultiLineTextWidget(Component.translatable("guide.ghost_sky.key_line",
                        key.getTranslatedKeyMessage(), Component.translatable(key.getName())), this.font)
                        .setMaxWidth(CONTENT_WIDTH));
            }
            content.addChild(new MultiLineTextWidget(
                    Component.translatable("guide.ghost_sky.keys_note"), this.font).setMaxWidth(CONTENT_WIDTH));
        }
    }

    /** Adds paragraphs from key 1 upward until a key is missing or the cap is reached. */
    private void addParagraphs(LinearLayout content, IntFunction<String> keyAt, boolean lore) {
        // Stops at the first missing key, so numbering must have no gaps. Example: story.1 and
        // story.2 exist and story.3 does not, giving two paragraphs; if story.2 were missing,
        // story.3 would never show. keyAt is applied twice per pass, once to test and once to
        // wrap.
        for (int i = 1; i <= MAX_PARAGRAPHS && Language.getInstance().has(keyAt.apply(i)); i++) {
            MutableComponent paragraph = GuideText.wrap(this.font, keyAt.apply(i), CONTENT_WIDTH);
            if (lore) {
                paragraph = paragraph.withColor(LORE_COLOR);
            }
            content.addChild(new MultiLineTextWidget(paragraph, this.font).setMaxWidth(CONTENT_WIDTH));
        }
    }

    /**
     * Headers are fixed-size single lines, so a translation wider than the column does not wrap.
     */
    private void addHeader(LinearLayout content, String key) {
        content.addChild(new StringWidget(CONTENT_WIDTH, HEADER_HEIGHT,
                Component.translatable(key).withStyle(ChatFormatting.YELLOW), this.font));
    }

    @Override
    protected void repositionElements() {
        // The first arrange measures the space between header and footer, the scroll area is
        // capped to it, and the second arrange lays the resized scroll area out again.
        this.layout.arrangeElements();
        this.scrollArea.setMaxHeight(this.layout.getContentHeight());
        this.layout.arrangeElements();
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Checked before super so the guide key closes every screen, with no parent, instead of
        // reaching the default key handling.
        if (SyveNiaClient.matchesGuideKey(event)) {
            this.minecraft.setScreenAndShow(null);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // The back button uses this path, as does Escape through Screen's default key handling, so
        // both return to the screen that opened this one.
        this.minecraft.setScreenAndShow(this.parent);
    }
}
