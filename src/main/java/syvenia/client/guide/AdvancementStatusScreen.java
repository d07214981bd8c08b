package syvenia.client.guide;

import syvenia.client.SyveNiaClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The advancement list: which skies this player has done. One scrolling list, grouped under a
 * header per sky page with that page's tally; each row has the advancement's icon, a title button
 * that opens that advancement’s card on its guide page, and a colored status word. The totals sit
 * at the top of the list.
 *
 * <p>Back returns to the parent guide screen.
 */
public class AdvancementStatusScreen extends Screen {

    private static final int CONTENT_WIDTH = 300;
    private static final int HEADER_HEIGHT = 12;
    private static final int NAME_WIDTH = 170;
    /**
     * With the 16 px icon and two 4 px gaps, 16 + 4 + 170 + 4 + 106 = 300, the content width.
     */
    private static final int STATUS_WIDTH = 106;

    /** One card as this screen counts and draws it. */
    private record Row(AdvancementGuide.Card card, AdvancementGuide.Meta meta, AdvancementGuide.Status status) {
        boolean excluded() {
            return status.kind() == AdvancementGuide.Status.Kind.DROPPED
                    || status.kind() == AdvancementGuide.Status.Kind.DISABLED;
        }
    }

    /** One sky page’s rows plus its own tally. */
    private record PageTally(GuideEntry page, List<Row> rows, int done, int countable, int excluded) {}

    private final GuideScreen parent;
    private HeaderAndFooterLayout layout;
    private ScrollableLayout scrollArea;

    /**
     * The entry supplies only the title. The list covers every advancement page.
     */
    public AdvancementStatusScreen(GuideScreen parent, GuideEntry entry) {
        super(Component.translatable(entry.titleKey()));
        this.parent = parent;
    }

    @Override
    protected void init() {
        layout = new HeaderAndFooterLayout(this);
        layout.addTitleHeader(title, font);

        LinearLayout body = LinearLayout.vertical().spacing(4);

        // Tally every advancement page that has cards; the sums feed the totals line.
        List<PageTally> pages = new ArrayList<>();
        int done = 0;
        int countable = 0;
        int excluded = 0;
        // Pages appear in the declaration order of GuideEntry.
        for (GuideEntry e : GuideEntry.values()) {
            if (e.category() != GuideEntry.Category.ADVANCEMENT) continue;
            PageTally page = tally(e);
            if (page.rows().isEmpty()) continue; // a page without cards: no header, no rows
            pages.add(page);
            done += page.done();
            countable += page.countable();
            excluded += page.excluded();
        }
        LinearLayout totalLine = body.addChild(LinearLayout.horizontal().spacing(12));
        // UNKNOWN rows count in the denominator but never as done. Example: five cards with one
        // dropped, three done and one unknown read 3 of 4, with 1 excluded.
        totalLine.addChild(new StringWidget(Component.translatable(
                "guide.ghost_sky.adv.list.total", done, countable), font));
        // Dropped or disabled skies are counted apart, never in the denominator.
        if (excluded > 0) {
            totalLine.addChild(new StringWidget(Component.translatable(
                    "guide.ghost_sky.adv.list.excluded_count", excluded).withStyle(ChatFormatting.GRAY), font));
        }

        for (PageTally tally : pages) {
            body.addChild(SpacerElement.height(4));
            body.addChild(new StringWidget(CONTENT_WIDTH, HEADER_HEIGHT, Component.translatable(
                    "guide.ghost_sky.adv.list.header",
                    Component.translatable(tally.page().titleKey()),
                    tally.done(), tally.countable()).withStyle(ChatFormatting.YELLOW), font));
            for (Row row : tally.rows()) {
                addRow(body, tally.page(), row);
            }
        }

        scrollArea = new ScrollableLayout(minecraft, body, layout.getContentHeight());
        scrollArea.setMinWidth(CONTENT_WIDTH);
        layout.addToContents(scrollArea);
        layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    private static PageTally tally(GuideEntry entry) {
        List<Row> rows = new ArrayList<>();
        int done = 0;
        int countable = 0;
        int excluded = 0;
        for (AdvancementGuide.Element element : AdvancementGuide.elements(entry)) {
            if (!(element instanceof AdvancementGuide.Card card)) continue;
            Row row = new Row(card, AdvancementGuide.meta(card.id()), AdvancementGuide.status(card.id()));
            rows.add(row);
            // Each card counts exactly once, either as excluded or as countable.
            if (row.excluded()) excluded++; else {
                countable++;
                if (row.status().kind() == AdvancementGuide.Status.Kind.DONE) done++;
            }
        }
        return new PageTally(entry, rows, done, countable, excluded);
    }

    private void addRow(LinearLayout body, GuideEntry entry, Row row) {
        LinearLayout line = body.addChild(LinearLayout.horizontal().spacing(4));
        line.defaultCellSetting().alignVerticallyMiddle();
        line.addChild(new ItemIconWidget(row.meta().icon()));

        // The title button opens this advancement’s card on its sky page.
        MutableComponent title = Component.translatable("advancements.ghost_sky." + row.card().id() + ".title");
        if (row.excluded()) title = title.withStyle(ChatFormatting.GRAY);
        // The card opens with this list as its parent and scrolls to that card, so Back from it
        // returns here.
        Button nameButton = Button.builder(title,
                b -> minecraft.setScreenAndShow(new AdvancementGuideScreen(this, entry, row.card().id())))
                .width(NAME_WIDTH).build();
        // The reason appears only as a tooltip here; the card page prints it as a line.
        if (row.status().reasonKey() != null) {
            nameButton.setTooltip(Tooltip.create(Component.translatable(row.status().reasonKey())));
        }
        line.addChild(nameButton);

        // Status word: green when done, red when not, gray otherwise.
        MutableComponent statusText = Component.translatable(listStatusKey(row.status().kind()));
        MutableComponent status = switch (row.status().kind()) {
            case DONE -> statusText.withStyle(ChatFormatting.GREEN);
            case NOT_DONE -> statusText.withStyle(ChatFormatting.RED);
            default -> statusText.withStyle(ChatFormatting.GRAY);
        };
        line.addChild(new MultiLineTextWidget(status, font).setMaxWidth(STATUS_WIDTH));
    }

    /** Translation key for a row’s status word; the caller adds the color. */
    private static String listStatusKey(AdvancementGuide.Status.Kind kind) {
        // No default, so a new Kind will not compile until it is mapped.
        return switch (kind) {
            case DONE -> "guide.ghost_sky.adv.status.done";
            case NOT_DONE -> "guide.ghost_sky.adv.status.not_done";
            // The list shows one word for both excluded kinds; only the card page tells them
            // apart.
            case DROPPED, DISABLED -> "guide.ghost_sky.adv.list.excluded";
            case UNKNOWN -> "guide.ghost_sky.adv.list.unknown";
        };
    }

    @Override
    protected void repositionElements() {
        // Two passes, as on the card page: measure, set the scroll height, then lay out again.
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
        if (SyveNiaClient.matchesGuideKey(event)) {
            // The guide key closes the whole guide back to the game, not to the parent.
            minecraft.setScreenAndShow(null);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
