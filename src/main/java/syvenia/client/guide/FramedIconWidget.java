package syvenia.client.guide;

import net.minecraft.advancements.AdvancementType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.advancements.AdvancementWidgetType;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * An advancement icon inside the vanilla advancement frame for its type.
 *
 * <p>Obtained advancements draw the obtained frame; everything else draws the unobtained one.
 */
public class FramedIconWidget extends AbstractWidget {

    /** The frame sprite is 26 wide; the item centres in it with a 5 px inset. */
    public static final int SIZE = 26;
    /**
     * (26 - 16) / 2 = 5 centres the 16 px item in the 26 px frame.
     */
    private static final int ICON_OFFSET = 5;

    private final ItemStack icon;
    private final AdvancementType type;
    private final boolean obtained;

    public FramedIconWidget(ItemStack icon, AdvancementType type, boolean obtained, Component label) {
        super(0, 0, SIZE, SIZE, label);
        this.icon = icon;
        this.type = type;
        this.obtained = obtained;
        // Inactive, so the icon ignores clicks and only draws.
        active = false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        // The obtained flag picks the frame state, and the advancement type picks its shape.
        AdvancementWidgetType frame = obtained ? AdvancementWidgetType.OBTAINED : AdvancementWidgetType.UNOBTAINED;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, frame.frameSprite(type), getX(), getY(), SIZE, SIZE);
        graphics.item(icon, getX() + ICON_OFFSET, getY() + ICON_OFFSET);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration reads the label passed in, which callers set to the advancement title.
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
