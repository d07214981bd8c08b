/*
 * Builds the topic index. init walks GuideEntry.values() in declaration order, inserting a
 * category header whenever the category differs from the previous entry, then adds one row per
 * entry. OFF entries are greyed out and get their status line as a tooltip. Clicking a name asks
 * openScreen for the target screen and passes this screen as its parent, so those screens return
 * here. The Done button and the guide key close the whole guide.
 */
package syvenia.client.guide;

import syvenia.client.SyveNiaClient;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * The topic index -- one row per guide topic in a scrollable column, grouped under category
 * headers. Each row is the topic's first reward icon, its name as the button, and a wrapped
 * summary.
 */
public class GuideScreen extends Screen {
    private static final int CONTENT_WIDTH = 300;
    private static final int NAME_WIDTH = 110;
    /**
     * 110 for the name plus 166 for the summary plus two 4-pixel gaps is 284, which leaves 16 of
     * the 300 for the icon.
     */
    private static final int SUMMARY_WIDTH = 166;

    private HeaderAndFooterLayout layout;
    private ScrollableLayout scrollArea;

    public GuideScreen() {
        super(Component.translatable("screen.ghost_sky.guide"));
    }

    @Override
    protected void init() {
        this.layout = new HeaderAndFooterLayout(this);
        this.layout.addTitleHeader(title, this.font);

        LinearLayout content = LinearLayout.vertical().spacing(4);
        // Starting at null makes sure the first entry gets a header. If constants of one category
        // were split apart in the enum, its header would appear twice.
        GuideEntry.Category category = null;
        for (GuideEntry entry : GuideEntry.values()) {
            if (entry.category() != category) {
                category = entry.category();
                content.addChild(new StringWidget(CONTENT_WIDTH, 12,
                        Component.translatable(category.labelKey()).withStyle(ChatFormatting.YELLOW), this.font));
            }
            // Availability is read once per init, so a config change shows only after the widgets
            // are rebuilt.
            boolean off = entry.availability() == GuideEntry.Availability.OFF;
            LinearLayout row = content.addChild(LinearLayout.horizontal().spacing(4));
            row.defaultCellSetting().alignVerticallyMiddle();
            // Throws if an entry lists no items.
            row.addChild(new ItemIconWidget(new ItemStack(entry.rewards().getFirst())));
            MutableComponent name = Component.translatable(entry.titleKey());
            if (off) {
                name = name.withStyle(ChatFormatting.GRAY);
            }
            // openScreen runs on each click, so every click builds a new target screen.
            Button button = row.addChild(Button.builder(name, b -> this.minecraft.setScreenAndShow(openScreen(entry)))
                    .width(NAME_WIDTH).build());
            if (off) {
                // Only reached for OFF entries, which keeps statusKey from throwing.
                button.setTooltip(Tooltip.create(Component.translatable(entry.statusKey())));
            }
            MutableComponent summary = GuideText.wrap(this.font, entry.summaryKey(), SUMMARY_WIDTH);
            if (off) {
                summary = summary.withStyle(ChatFormatting.GRAY);
            }
            row.addChild(new MultiLineTextWidget(summary, this.font).setMaxWidth(SUMMARY_WIDTH));
        }

        this.scrollArea = new ScrollableLayout(this.minecraft, content, this.layout.getContentHeight());
        this.scrollArea.setMinWidth(CONTENT_WIDTH);
        this.layout.addToContents(this.scrollArea);
        this.layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).width(200).build());
        this.layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    /** The progress entry opens the status report, other advancements their guide screen, the rest the detail screen. */
    private Screen openScreen(GuideEntry entry) {
        // Tested before the category check: ADV_PROGRESS is itself an ADVANCEMENT entry and would
        // otherwise open the guide screen.
        if (entry == GuideEntry.ADV_PROGRESS) {
            return new AdvancementStatusScreen(this, entry);
        }
        if (entry.category() == GuideEntry.Category.ADVANCEMENT) {
            return new AdvancementGuideScreen(this, entry);
        }
        return new GuideDetailScreen(this, entry);
    }

    @Override
    protected void repositionElements() {
        // Same two-pass arrange as the detail screen: measure, cap the scroll height, then lay out
        // again.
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
        // The guide key toggles the index shut, and it is handled before super.
        if (SyveNiaClient.matchesGuideKey(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // The index has no parent, so closing it clears the screen entirely.
        this.minecraft.setScreenAndShow(null);
    }
}
