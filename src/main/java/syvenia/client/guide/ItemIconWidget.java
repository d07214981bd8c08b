/*
 * Draws one item stack as a 16×16 icon that takes no input, showing the item's name from the stack
 * as its message, hover tooltip and narrated title.
 */
package syvenia.client.guide;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.world.item.ItemStack;

/**
 * A non-interactive item icon used in catalog rows, with the item's name as tooltip.
 */
public class ItemIconWidget extends AbstractWidget {
    public static final int SIZE = 16;
    private final ItemStack stack;

    public ItemIconWidget(ItemStack stack) {
        super(0, 0, SIZE, SIZE, stack.getItem().getName(stack));
        this.stack = stack;
        this.active = false;
        setTooltip(Tooltip.create(getMessage()));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        // The item is drawn at the widget's top-left corner with no offset, so SIZE matches the
        // drawn icon exactly.
        graphics.item(stack, getX(), getY());
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
