package syvenia.client.render;

import java.util.Arrays;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugEntryCategory;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.phys.Vec3;

/**
 * Client-only speedometer HUD. Speed is measured from the position delta of the player's root
 * vehicle between client ticks, averaged over a 10-tick window. It also shows the "max" speed
 * (attribute movement speed × 43.17 blocks/s) while riding a horse.
 */
public final class SpeedHud {
    /**
     * Size of the ring buffer of per-tick distances that the speed is averaged over.
     */
    private static final int WINDOW_TICKS = 10;
    /** Per-tick distance beyond this is a teleport/respawn, not movement: reset instead of counting it. */
    private static final double TELEPORT_DISTANCE = 10.0;
    /**
     * The max line is the movement-speed attribute times this factor, in blocks/s. An attribute of
     * 0.3375 shows as about 14.6.
     */
    private static final double TOP_SPEED_FACTOR = 43.17180616740089;
    private static final int MAX_LINE_COLOR = 0xFFFFD770;
    /** HUD text scale (1.0 = 100%). */
    static final float SCALE = 1.0f;

    // Number of lines in the F3 left column; the HUD is pushed below them.
    public static volatile int debugLeftLines;

    private static volatile boolean show;
    /**
     * The window, its index and count, lastPos, lastEntityId and lastLevel are touched only on the
     * client tick.
     */
    private static final double[] window = new double[WINDOW_TICKS];
    private static int windowIndex;
    private static int windowCount;
    private static Vec3 lastPos;
    private static int lastEntityId = -1;
    private static ClientLevel lastLevel;
    // Published to the render thread; written only on the client tick.
    private static volatile Component speedLine;
    private static volatile Component maxLine;

    private SpeedHud() {
    }

    public static void register() {
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("ghost_sky", "speed_hud"), SpeedHud::extract);
    }

    /**
     * Both toggle directions drop the history, so the average never mixes samples from across a
     * gap.
     */
    public static boolean toggle() {
        show = !show;
        reset();
        lastEntityId = -1;
        speedLine = null;
        maxLine = null;
        return show;
    }

    public static void onClientTick(Minecraft mc) {
        if (!show) {
            return;
        }
        // While paused, no sample is taken and lastPos is kept. The first tick after unpausing
        // therefore measures a normal one-tick step.
        if (mc.isPaused()) {
            return;
        }
        LocalPlayer player = mc.player;
        ClientLevel world = mc.level;
        if (player == null || world == null) {
            reset();
            lastEntityId = -1;
            speedLine = null;
            maxLine = null;
            return;
        }
        // Measure the vehicle when riding one, otherwise the player.
        Entity self = player.getRootVehicle();
        Vec3 pos = self.position();
        // A different root entity (mounting or dismounting) or a new level restarts the window.
        // That tick only records lastPos, so no step across the switch is counted.
        if (self.getId() != lastEntityId || world != lastLevel || lastPos == null) {
            reset();
            lastEntityId = self.getId();
            lastLevel = world;
        } else {
            double step = pos.distanceTo(lastPos);
            // More than 10 blocks in one tick (200 blocks/s) is dropped and restarts the window,
            // so it can't spike the average.
            if (step > TELEPORT_DISTANCE) {
                reset(); // a jump that big is a teleport/respawn, not movement
            } else {
                window[windowIndex] = step;
                // Once 10 samples are held, each new one overwrites the oldest.
                windowIndex = (windowIndex + 1) % WINDOW_TICKS;
                if (windowCount < WINDOW_TICKS) {
                    windowCount++;
                }
            }
        }
        lastPos = pos;
        double sum = 0;
        // Summing every slot is correct even before the window fills, because reset zeroes the
        // unused slots.
        for (double v : window) {
            sum += v;
        }
        // Blocks per tick times 20 ticks per second gives blocks per second, e.g. 0.2155 per tick
        // shows as 4.3. An empty window shows 0.0 instead of dividing by zero.
        double avg = windowCount == 0 ? 0.0 : sum / windowCount;
        speedLine = Component.translatable("hud.ghost_sky.speed",
                String.format(Locale.ROOT, "%.1f", avg * 20.0));
        maxLine = self instanceof AbstractHorse horse
                ? Component.translatable("hud.ghost_sky.speed.max",
                String.format(Locale.ROOT, "%.1f",
                        horse.getAttributeValue(Attributes.MOVEMENT_SPEED) * TOP_SPEED_FACTOR))
                : null;
    }

    private static void reset() {
        Arrays.fill(window, 0.0);
        windowIndex = 0;
        windowCount = 0;
        lastPos = null;
    }

    /** How many HUD lines are currently drawn (1 = speed, 2 = + horse max speed). */
    static int visibleLines() {
        // This count must match the rows extract draws.
        return show && speedLine != null ? (maxLine != null ? 2 : 1) : 0;
    }

    /** Cached result of {@link #debugTextShown}, keyed by the enabled debug entries' version. */
    private static long debugCacheVersion = -1;
    private static boolean debugCacheHasText;

    /**
     * Whether any enabled debug entry shows screen text (the F3 left column); recomputed only
     * when the set of enabled entries changes.
     */
    private static boolean debugTextShown(Minecraft mc) {
        long version = mc.debugEntries.getCurrentlyEnabledVersion();
        if (version != debugCacheVersion) {
            debugCacheVersion = version;
            debugCacheHasText = mc.debugEntries.getCurrentlyEnabled().stream()
                    .map(DebugScreenEntries::getEntry)
                    .anyMatch(e -> e != null && e.category() == DebugEntryCategory.SCREEN_TEXT);
        }
        return debugCacheHasText;
    }

    /**
     * Top-left anchor that keeps the HUD lines below the F3 overlay's own set of left-column
     * lines. Vanilla draws those starting at y=2 with a 9px line height, so the HUD block is
     * pushed down just far enough to stay clear. With no left-column lines the block starts
     * near the top edge.
     */
    static int topLeftY(Minecraft mc) {
        // debugLeftLines counts only while some enabled debug entry shows left-column text. With 5
        // lines the column ends at 2 + 45 = 47 and the HUD starts at 49. With none it starts at 4.
        int leftLines = (debugTextShown(mc) ? debugLeftLines : 0); // lines in the F3 left column
        int debugBottom = 2 + 9 * leftLines; // bottom of the F3 left column
        return debugBottom + 2;
    }

    private static void extract(GuiGraphicsExtractor gfx, DeltaTracker tracker) {
        Component line = speedLine;
        if (!show || line == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.hud.isHidden() || mc.debugEntries.isOverlayVisible()) {
            return;
        }
        // Top-left, under the vanilla F3 overlay's left column and the position lines. Scaled
        // around the anchor so the text grows down-right.
        int anchorY = topLeftY(mc);
        var pose = gfx.pose();
        pose.pushMatrix();
        pose.translate(4, anchorY);
        pose.scale(SCALE, SCALE);
        // Opaque white speed line and gold max-speed line, both with a drop shadow.
        int lineHeight = mc.font.lineHeight;
        // PositionHud draws its rows from the same anchor first, so the speed line starts just
        // below them.
        int y = PositionHud.visibleLines() * lineHeight;
        gfx.text(mc.font, line, 0, y, 0xFFFFFFFF, true);
        y += lineHeight;
        // Read into a local once, so a tick clearing the field mid-draw can't pass null.
        Component maxLine = SpeedHud.maxLine;
        if (maxLine != null) {
            gfx.text(mc.font, maxLine, 0, y, MAX_LINE_COLOR, true);
        }
        pose.popMatrix();
    }
}
