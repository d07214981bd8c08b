/*
 * Builds one guide page as a scrolling column: the page's intro paragraphs, then for each element
 * that AdvancementGuide lists for the entry, either a yellow header with its numbered paragraphs
 * or an advancement card. Each card reads that advancement's meta and status and shows a framed
 * icon, a colored state line, an optional reason, numbered lines as text or item grids, an
 * optional credit and a button to a related page. Widget positions exist only after
 * repositionElements has run, so init computes the focus scroll last. The guide key closes every
 * screen, while Back returns to the parent.
 */
package syvenia.client.guide;

import syvenia.client.SyveNiaClient;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * One sky’s detail page: like {@link GuideDetailScreen}, a scrolling body of paragraphs, plus one
 * card per advancement showing its icon inside the vanilla frame for its type, its title and its
 * current state.
 *
 * <p>Opened with a focus id, the screen scrolls so that card’s header sits at the top — that is
 * how a status-screen row lands on its own card.
 */
public class AdvancementGuideScreen extends Screen {

    /**
     * Minimum width of the scroll area and the maximum width of every text line, header and button
     * on the page.
     */
    private static final int CONTENT_WIDTH = 300;
    private static final int HEADER_HEIGHT = 12;
    /** Upper bound on the numbered lines read for one key prefix. */
    private static final int MAX_PARAGRAPHS = 40;
    /**
     * With a 300 px page and 8 px spacing, each grid column is (300 - 8) / 2 = 146 px wide.
     */
    private static final int LIST_COLUMNS = 2;
    private static final int LIST_COLUMN_SPACING = 8;

    private final Screen parent;
    private final GuideEntry entry;
    /**
     * Null when the two-argument constructor is used; card.id().equals(null) is false, so then no
     * card is focused.
     */
    private final String focusCardId;
    private HeaderAndFooterLayout layout;
    private ScrollableLayout scrollArea;
    /**
     * Row of the card whose id equals focusCardId, set by addCard while init builds the body;
     * stays null when no card matches.
     */
    private LinearLayout focusTarget;

    public AdvancementGuideScreen(Screen parent, GuideEntry entry) {
        this(parent, entry, null);
    }

    public AdvancementGuideScreen(Screen parent, GuideEntry entry, String focusCardId) {
        super(Component.translatable(entry.titleKey()));
        this.parent = parent;
        this.entry = entry;
        this.focusCardId = focusCardId;
    }

    @Override
    protected void init() {
        layout = new HeaderAndFooterLayout(this);
        layout.addTitleHeader(title, font);

        LinearLayout body = LinearLayout.vertical().spacing(4);
        // For a title key such as "a.b.title" this reads "a.b.intro.1", "a.b.intro.2" and so on.
        addParagraphs(body, pageKey("intro."), false);
        for (AdvancementGuide.Element element : AdvancementGuide.elements(entry)) {
            if (element instanceof AdvancementGuide.Section section) {
                if (section.headingKey() != null) {
                    addHeader(body, section.headingKey());
                }
                if (section.paragraphPrefix() != null) {
                    addParagraphs(body, section.paragraphPrefix(), false);
                }
            } else if (element instanceof AdvancementGuide.Card card) {
                addCard(body, card);
            }
        }

        // The starting height is only provisional; repositionElements caps it again once the
        // layout has been arranged.
        scrollArea = new ScrollableLayout(minecraft, body, layout.getContentHeight());
        scrollArea.setMinWidth(CONTENT_WIDTH);
        layout.addToContents(scrollArea);
        layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        // Widgets get their final coordinates here, so focusTarget.getY() must not be read before
        // this call.
        repositionElements();

        if (focusTarget != null) {
            // The row's offset from the top of the body, less 4, leaves a 4 px margin above the
            // focused card's row once scrolled.
            int scroll = focusTarget.getY() - body.getY() - 4;
            // Scroll the area so the focused card's header sits at the top.
            scrollArea.visitChildren(child -> {
                // Only children that are scroll areas take the amount; the other children are left
                // as they are.
                if (child instanceof AbstractScrollArea scrollView) {
                    scrollView.setScrollAmount(scroll);
                }
            });
        }
    }

    /**
     * Adds to the body a 4 px spacer, the icon-and-title row, an optional reason, the card's
     * numbered lines, an optional credit and an optional related-page button, in that order.
     */
    private void addCard(LinearLayout body, AdvancementGuide.Card card) {
        AdvancementGuide.Meta meta = AdvancementGuide.meta(card.id());
        AdvancementGuide.Status status = AdvancementGuide.status(card.id());
        // Dropped or disabled skies are drawn in gray.
        boolean excluded = status.kind() == AdvancementGuide.Status.Kind.DROPPED
                || status.kind() == AdvancementGuide.Status.Kind.DISABLED;
        // Only DONE picks the obtained frame; every other kind draws the unobtained one.
        boolean earned = status.kind() == AdvancementGuide.Status.Kind.DONE;

        body.addChild(SpacerElement.height(4));
        Component title = Component.translatable("advancements.ghost_sky." + card.id() + ".title");

        // Icon and a title column share one row; the column holds the title and the state line.
        LinearLayout row = body.addChild(LinearLayout.horizontal().spacing(6));
        row.defaultCellSetting().alignVerticallyMiddle();
        if (card.id().equals(focusCardId)) {
            focusTarget = row;
        }
        row.addChild(new FramedIconWidget(meta.icon(), meta.type(), earned, title));
        // The title column gets the space left beside the icon: 300 - 26 - 6 (row spacing) = 268
        // px.
        int titleWidth = CONTENT_WIDTH - FramedIconWidget.SIZE - 6;
        LinearLayout titleColumn = row.addChild(LinearLayout.vertical().spacing(2));
        MutableComponent headline = title.copy();
        if (excluded) {
            headline = headline.withStyle(ChatFormatting.GRAY);
        }
        titleColumn.addChild(new MultiLineTextWidget(headline, font).setMaxWidth(titleWidth));
        // Frame type and state in words: green when done, red when not, gray otherwise.
        MutableComponent described = Component.translatable("guide.ghost_sky.adv.state_line",
                Component.translatable("guide.ghost_sky.adv.frame." + meta.type().getSerializedName()),
                Component.translatable(statusKey(status.kind())));
        // DROPPED, DISABLED and UNKNOWN all fall to the gray default.
        MutableComponent stateLine = switch (status.kind()) {
            case DONE -> described.withStyle(ChatFormatting.GREEN);
            case NOT_DONE -> described.withStyle(ChatFormatting.RED);
            default -> described.withStyle(ChatFormatting.GRAY);
        };
        titleColumn.addChild(new MultiLineTextWidget(stateLine, font).setMaxWidth(titleWidth));
        // The reason goes into the body under the whole row at full width, not into the narrower
        // title column.
        if (status.reasonKey() != null) {
            MutableComponent reason = GuideText.wrap(font, status.reasonKey(), CONTENT_WIDTH)
                    .withStyle(ChatFormatting.GRAY);
            body.addChild(new MultiLineTextWidget(reason, font).setMaxWidth(CONTENT_WIDTH));
        }

        String prefix = "guide.ghost_sky.adv.card." + card.id() + ".";
        // Reads ".1", ".2" and onward and stops at the first missing number, or after 40 lines.
        for (int i = 1; i <= MAX_PARAGRAPHS && Language.getInstance().has(prefix + i); i++) {
            // A line naming a non-empty item list renders as an item grid, any other line as text.
            String listId = AdvancementGuide.listIdOf(Language.getInstance().getOrDefault(prefix + i));
            // listIdOf inspects the translated text rather than the key, so a language file
            // decides which lines become grids.
            List<ItemStack> items = listId == null ? List.of() : AdvancementGuide.itemList(listId);
            if (items.isEmpty()) {
                MutableComponent line = GuideText.wrap(font, prefix + i, CONTENT_WIDTH);
                if (excluded) {
                    line = line.withStyle(ChatFormatting.GRAY);
                }
                body.addChild(new MultiLineTextWidget(line, font).setMaxWidth(CONTENT_WIDTH));
                // A text line is complete, so the grid step below is skipped.
                continue;
            }
            addItemGrid(body, items, excluded);
        }
        // Optional credit line for the card.
        String whoKey = prefix + "who";
        // The credit shows only when the card's ".who" key exists; it is filled into the shared
        // credit template and is aqua unless the card is excluded.
        if (Language.getInstance().has(whoKey)) {
            MutableComponent who = Component.translatable("guide.ghost_sky.adv.who",
                            Component.translatable(whoKey))
                    .withStyle(excluded ? ChatFormatting.GRAY : ChatFormatting.AQUA);
            body.addChild(new MultiLineTextWidget(who, font).setMaxWidth(CONTENT_WIDTH));
        }
        // The related page opens with this screen as its parent, so leaving it comes back to this
        // card list.
        if (card.related() != null) {
            GuideEntry related = card.related();
            body.addChild(Button.builder(
                            Component.translatable("guide.ghost_sky.adv.related",
                                    Component.translatable(related.titleKey())),
                            button -> minecraft.setScreenAndShow(new GuideDetailScreen(this, related)))
                    .width(CONTENT_WIDTH).build());
        }
    }

    private void addItemGrid(LinearLayout body, List<ItemStack> items, boolean excluded) {
        GridLayout grid = new GridLayout().columnSpacing(LIST_COLUMN_SPACING).rowSpacing(2);
        grid.defaultCellSetting().alignVerticallyMiddle();
        // Each cell's label then gets 146 - 16 - 2 = 128 px.
        int columnWidth = (CONTENT_WIDTH - LIST_COLUMN_SPACING * (LIST_COLUMNS - 1)) / LIST_COLUMNS;
        for (int index = 0; index < items.size(); index++) {
            LinearLayout cell = LinearLayout.horizontal().spacing(2);
            cell.defaultCellSetting().alignVerticallyMiddle();
            cell.addChild(new ItemIconWidget(items.get(index)));
            MutableComponent label = items.get(index).getHoverName().copy();
            if (excluded) {
                label = label.withStyle(ChatFormatting.GRAY);
            }
            // Column width minus the 16 px icon and the 2 px cell spacing.
            cell.addChild(new MultiLineTextWidget(label, font)
                    .setMaxWidth(columnWidth - ItemIconWidget.SIZE - 2));
            // Items fill the grid row by row, two to a row: index 5 lands in row 2, column 1.
            grid.addChild(cell, index / LIST_COLUMNS, index % LIST_COLUMNS);
        }
        body.addChild(grid);
    }

    /** Translation key for a status word; the caller adds the color. */
    private static String statusKey(AdvancementGuide.Status.Kind kind) {
        // The switch names all five kinds and has no default, so adding a kind to the enum breaks
        // compilation until it is mapped here.
        String leaf = switch (kind) {
            case DONE -> "done";
            case NOT_DONE -> "not_done";
            case DROPPED -> "dropped";
            case DISABLED -> "disabled";
            case UNKNOWN -> "unknown";
        };
        return "guide.ghost_sky.adv.status." + leaf;
    }

    /** Replaces the trailing {@code "title"} of the page’s title key with the given suffix. */
    private String pageKey(String suffix) {
        String titleKey = entry.titleKey();
        // Expects the key to end in "title": it strips the last five characters and appends the
        // suffix, so "a.b.title" with "intro." gives "a.b.intro.".
        return titleKey.substring(0, titleKey.length() - "title".length()) + suffix;
    }

    private void addParagraphs(LinearLayout body, String prefix, boolean excluded) {
        // Stops at the first missing number, so a gap in the numbering hides every later
        // paragraph.
        for (int i = 1; i <= MAX_PARAGRAPHS && Language.getInstance().has(prefix + i); i++) {
            MutableComponent paragraph = GuideText.wrap(font, prefix + i, CONTENT_WIDTH);
            if (excluded) {
                paragraph = paragraph.withStyle(ChatFormatting.GRAY);
            }
            body.addChild(new MultiLineTextWidget(paragraph, font).setMaxWidth(CONTENT_WIDTH));
        }
    }

    private void addHeader(LinearLayout body, String key) {
        body.addChild(new StringWidget(CONTENT_WIDTH, HEADER_HEIGHT,
                Component.translatable(key).withStyle(ChatFormatting.YELLOW), font));
    }

    @Override
    protected void repositionElements() {
        // The first pass finds the height left between header and footer, the scroll area is
        // capped to it, and the second pass places the widgets for that new size.
        layout.arrangeElements();
        scrollArea.setMaxHeight(layout.getContentHeight());
        layout.arrangeElements();
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The guide key closes all screens at once instead of stepping back to the parent.
        if (SyveNiaClient.matchesGuideKey(event)) {
            minecraft.setScreenAndShow(null);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Back, from the footer button or the screen's own close handling, returns to the screen
        // that opened this one.
        minecraft.setScreenAndShow(parent);
    }
}
