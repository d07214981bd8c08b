/*
 * Shows a top-left HUD block with the viewer's coordinates, compass facing, yaw and pitch, plus a
 * biome name when the client already holds biome data for that chunk. The client tick builds both
 * text lines and publishes them through volatile fields. The HUD layer added by register only
 * reads and draws those lines, so it never queries the world itself. While FreeCam is active, the
 * values follow the free camera instead of the player. visibleLines tells SpeedHud how many rows
 * this block uses, so the speed lines start underneath it.
 */
package syvenia.client.render;

import syvenia.client.FreeCam;

import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.Vec3;

/**
 * Position readout HUD: player X/Y/Z, facing, and current biome at the top left, above the
 * speedometer. Screen-extract HUD layer; state computed on the client tick. FreeCam-aware.
 */
public final class PositionHud {
    /**
     * These are written by toggle and the client tick and read by the HUD layer; volatile lets the
     * draw side see the latest values.
     */
    private static volatile boolean show;
    private static volatile Component posLine;
    private static volatile Component biomeLine;

    private PositionHud() {}

    public static void register() {
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("ghost_sky", "position_hud"),
                PositionHud::extract);
    }

    public static boolean toggle() {
        show = !show;
        // Clearing both lines keeps a stale readout from being drawn when the HUD is turned back
        // on before the next tick refills them.
        posLine = null;
        biomeLine = null;
        return show;
    }

    public static void onClientTick(Minecraft mc) {
        if (!show) return;
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        // Without a player or level there is nothing to read, so both lines are cleared and
        // nothing gets drawn.
        if (player == null || level == null) {
            posLine = null;
            biomeLine = null;
            return;
        }
        Vec3 pos;
        float yaw;
        float pitch;
        Direction facing;
        if (FreeCam.isActive()) {
            pos = FreeCam.renderPos(1.0F);
            yaw = FreeCam.yaw();
            pitch = FreeCam.pitch();
            // The facing is taken from the free camera's yaw, so it matches the view rather than
            // the player's body.
            facing = Direction.fromYRot(yaw);
        } else {
            pos = player.position();
            yaw = player.getYRot();
            pitch = player.getXRot();
            facing = player.getDirection();
        }
        // Yaw is wrapped into the -180..180 range, so a raw 370 shows as 10.00. The %+ pitch
        // format always prints a sign, such as +12.5 or -30.0. Locale.ROOT keeps the decimal
        // separator a dot.
        posLine = Component.translatable("hud.ghost_sky.position",
                String.format(Locale.ROOT, "%.1f", pos.x), String.format(Locale.ROOT, "%.1f", pos.y),
                String.format(Locale.ROOT, "%.1f", pos.z),
                Component.translatable("hud.ghost_sky.position." + facing.getName()),
                String.format(Locale.ROOT, "%.2f", Mth.wrapDegrees(yaw)),
                String.format(Locale.ROOT, "%+.1f", pitch));
        // Cache-only biome lookup: never loads or generates a chunk.
        BlockPos bp = BlockPos.containing(pos);
        // Shifting block coordinates right by 4 gives chunk coordinates with floor rounding, so
        // x=35 falls in chunk 2 and x=-1 in chunk -1. If that chunk is not present at BIOMES
        // status, or the biome has no registry key, biomeLine becomes null and only one row is
        // drawn.
        biomeLine = level.getChunk(bp.getX() >> 4, bp.getZ() >> 4, ChunkStatus.BIOMES, false) != null
                ? level.getBiome(bp).unwrapKey()
                    .map(k -> Component.translatable(k.identifier().toLanguageKey("biome")))
                    .orElse(null)
                : null;
    }

    /** How many HUD lines are currently drawn (shared with {@link SpeedHud}'s row layout). */
    static int visibleLines() {
        // For example, position and biome give 2, position alone gives 1, and a hidden HUD or
        // missing position gives 0.
        return show && posLine != null ? (biomeLine != null ? 2 : 1) : 0;
    }

    private static void extract(GuiGraphicsExtractor gfx, DeltaTracker tracker) {
        // Each volatile line is read once into a local, so a toggle or tick that clears it during
        // the draw cannot null it between the check and its use.
        Component line = posLine;
        if (!show || line == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.hud.isHidden() || mc.debugEntries.isOverlayVisible()) return;

        // Above the speedometer lines; screen-anchored (top-left), untouched by the FreeCam camera offset.
        var pose = gfx.pose();
        pose.pushMatrix();
        // This uses SpeedHud's anchor and scale; the position rows take the top, and SpeedHud
        // offsets its lines by visibleLines.
        pose.translate(4, SpeedHud.topLeftY(mc));
        pose.scale(SpeedHud.SCALE, SpeedHud.SCALE);

        int y = 0;
        gfx.text(mc.font, line, 0, y, 0xFFFFFFFF, true);
        Component biome = biomeLine;
        // The biome row sits one font line below the position row.
        if (biome != null) gfx.text(mc.font, biome, 0, y += mc.font.lineHeight, 0xFFFFFFFF, true);

        // Popping restores the pose, so later HUD layers are not shifted or scaled.
        pose.popMatrix();
    }
}
