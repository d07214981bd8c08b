/*
 * Shows the current count and cap for the monster and creature spawn categories. On each server
 * tick, while enabled, it reads the last spawn state cached by the first player's level and
 * computes caps from the spawnable-chunk count. It stores two translated lines with "at cap" flags
 * in a volatile record. The HUD callback reads only that record and draws it under the position
 * and speed rows. Without an integrated server it draws nothing.
 */
package syvenia.client.render;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.NaturalSpawner;

/**
 * 实体上限 HUD（快捷键切换）：显示"怪物""生物"两类生成类别的当前数量/上限。数据来自服务端
 * 区块源缓存的最近一次 {@link NaturalSpawner.SpawnState}，在服务端 tick 中算好、渲染时只读快照。
 * 画在 {@link PositionHud}/{@link SpeedHud} 的行下方；隐藏 HUD 或打开调试视图时不画。
 */
public final class MobCapHud {
    /** 上限按可刷怪区块数折算时的除数（17×17 = 289）。 */
    private static final int CAP_CHUNK_AREA = 289;
    private static final int FULL_LINE_COLOR = 0xFFFFD770; // 等于/超上限：高亮

    /**
     * Written from the server tick and read from the HUD callback. A null value means there is
     * nothing to draw.
     */
    private static volatile boolean show = false;
    private static volatile Lines lines = null;

    private MobCapHud() {
    }

    /** 注：只加一次，渲染时读开关/缓存。 */
    public static void register() {
        // addLast places this element after those already registered.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("ghost_sky", "mob_cap_hud"), MobCapHud::extract);
    }

    /** 开关；返回切换后状态。切到开时下个服务端 tick 就按最新缓存刷一份（见 {@link #onServerTick}）。 */
    public static boolean toggle() {
        show = !show;
        // Dropping the cached lines means re-enabling never shows numbers from before the HUD was
        // turned off.
        lines = null;
        return show;
    }

    /**
     * 服务端每 tick 调用：按第一个玩家所在维度最近一次的刷怪状态快照刷新两行；还没有快照时清空。
     */
    public static void onServerTick(MinecraftServer server) {
        if (!show) {
            return;
        }
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) {
            lines = null;
            return;
        }
        // 取第一个玩家所在维度的刷怪状态缓存
        NaturalSpawner.SpawnState state = players.get(0).level().getChunkSource().getLastSpawnState();
        if (state == null) {
            lines = null;
            return;
        }
        Object2IntMap<MobCategory> counts = state.getMobCategoryCounts();
        int spawnableChunks = state.getSpawnableChunkCount();
        int monsters = counts.getInt(MobCategory.MONSTER);
        int monsterCap = cap(MobCategory.MONSTER, spawnableChunks);
        int creatures = counts.getInt(MobCategory.CREATURE);
        int creatureCap = cap(MobCategory.CREATURE, spawnableChunks);
        lines = new Lines(
                Component.translatable("hud.ghost_sky.mob_cap.monster", monsters, monsterCap), monsters >= monsterCap,
                Component.translatable("hud.ghost_sky.mob_cap.creature", creatures, creatureCap), creatures >= creatureCap
        );
    }

    /** 某类别的上限：每区块上限 × 可刷怪区块数 / {@link #CAP_CHUNK_AREA}。 */
    private static int cap(MobCategory category, int spawnableChunks) {
        // Integer division floors the result. Example: a per-chunk value of 70 with 300 spawnable
        // chunks gives 70 × 300 / 289 = 72.66, so 72; with exactly 289 chunks it gives 70.
        return category.getMaxInstancesPerChunk() * spawnableChunks / CAP_CHUNK_AREA;
    }

    private static void extract(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Lines l = lines;
        if (!show || l == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Drawing is skipped while the HUD is hidden or the debug overlay is shown.
        if (mc.player == null || mc.gui.hud.isHidden() || mc.debugEntries.isOverlayVisible()) {
            return;
        }
        // 数据只来自单机集成服务端；连远程服时不显示
        if (mc.getSingleplayerServer() == null) {
            return;
        }

        // 接在 PositionHud/SpeedHud 已显示的行之后
        int y = (PositionHud.visibleLines() + SpeedHud.visibleLines()) * mc.font.lineHeight;

        var matrix = graphics.pose();
        matrix.pushMatrix();
        // The same origin and scale as SpeedHud are used, so y is measured in that HUD's scaled
        // text lines.
        matrix.translate(4.0f, SpeedHud.topLeftY(mc));
        matrix.scale(SpeedHud.SCALE, SpeedHud.SCALE);
        graphics.text(mc.font, l.monster(), 0, y, l.monsterFull() ? FULL_LINE_COLOR : 0xFFFFFFFF, true);
        graphics.text(mc.font, l.creature(), 0, y + mc.font.lineHeight, l.creatureFull() ? FULL_LINE_COLOR : 0xFFFFFFFF, true);
        matrix.popMatrix();
    }

    /** 两行数据 + 是否达上限；由 {@link #onServerTick} 算好，渲染读 volatile 快照免跨线程读世界。 */
    private record Lines(Component monster, boolean monsterFull, Component creature, boolean creatureFull) {
    }
}
