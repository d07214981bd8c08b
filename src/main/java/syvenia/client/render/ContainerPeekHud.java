package syvenia.client.render;

import syvenia.client.FreeCam;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Shows the contents of the container freecam is aimed at as a small inventory grid below
 * the centre of the screen.
 *
 * The client tick records the aimed block; the integrated server's tick copies that
 * block's contents into a shared snapshot; the HUD draws the snapshot. The read is guarded:
 *
 *  - freecam must be active,
 *  - the snapshot's position must match the currently aimed block,
 *  - an integrated server must be running.
 *
 * A container whose loot table has not been rolled yet shows only an "unopened" hint.
 */
public final class ContainerPeekHud {

    /** How far from the freecam position the aim ray reaches, in blocks. */
    private static final double RANGE = 2.0;

    /** Grid geometry: 18px cells, 9 columns. */
    private static final int CELL = 18;
    /**
     * Nine columns, so a 27-slot chest fills 3 rows and a 54-slot double chest fills 6.
     */
    private static final int COLS = 9;

    private static final int UNOPENED_COLOR = 0xFFFFD770;
    private static final int BACKGROUND_COLOR = 0xC0101010;
    private static final int SLOT_COLOR = 0x40FFFFFF;

    /** Where freecam points, sampled once per client tick. */
    private static volatile Target target;

    /** The server's copy of a container's contents; checked against {@link #target} before drawing. */
    private static volatile Snapshot snapshot;

    private ContainerPeekHud() {}

    /**
     * The dimension travels with the position so the server tick reads the level the client was
     * aiming in, not a same-coordinate block elsewhere.
     */
    private record Target(ResourceKey<Level> dimension, BlockPos pos) {}

    /** {@code items} is null while the container still has a loot table pending. */
    private record Snapshot(BlockPos pos, Component name, List<ItemStack> items) {}

    public static void register() {
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("ghost_sky", "container_peek_hud"),
                ContainerPeekHud::extract);
    }

    /**
     * Casts a ray of {@link #RANGE} blocks from the freecam position along its view; clears
     * the target when freecam is off, there is no level, or no block is hit.
     */
    public static void onClientTick(Minecraft client) {
        if (!FreeCam.isActive() || client.level == null) {
            target = null;
            return;
        }
        // A partial tick of 1 takes the freecam position at the end of the tick, not an
        // interpolated frame position.
        Vec3 eye = FreeCam.renderPos(1F);
        Vec3 look = Vec3.directionFromRotation(FreeCam.pitch(), FreeCam.yaw());
        // Outline shapes let the ray stop on a container's selection box; fluids are ignored so
        // water in front does not block the ray.
        BlockHitResult hit = client.level.clip(new ClipContext(
                eye, eye.add(look.scale(RANGE)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, CollisionContext.empty()));
        // A miss stores null, which makes the next server tick clear the snapshot.
        target = hit.getType() == HitResult.Type.BLOCK
                ? new Target(client.level.dimension(), hit.getBlockPos())
                : null;
    }

    /**
     * Server side: copies the targeted container's contents into the snapshot. No target,
     * no level, or no container at the target clears it.
     */
    public static void onServerTick(MinecraftServer server) {
        // Read the shared target once; the client thread may replace it while this tick runs.
        Target t = target;
        if (t == null) {
            snapshot = null;
            return;
        }
        // Null when that dimension has no loaded level on this server.
        ServerLevel level = server.getLevel(t.dimension());
        if (level == null) {
            snapshot = null;
            return;
        }
        BlockEntity blockEntity = blockEntityAt(level, t.pos());
        if (!(blockEntity instanceof Container container)) {
            snapshot = null;
            return;
        }
        // A container with a display name shows that name; any other falls back to its block's
        // name.
        Component title = blockEntity instanceof Nameable n
                ? n.getDisplayName()
                : blockEntity.getBlockState().getBlock().getName();

        // A double chest is one inventory: include both halves.
        List<Container> views = new ArrayList<>(2);
        views.add(container);
        if (blockEntity instanceof ChestBlockEntity) {
            BlockState state = blockEntity.getBlockState();
            ChestType chestType = state.getValue(ChestBlock.TYPE);
            if (chestType != ChestType.SINGLE) {
                // The connected direction points from this half toward its partner.
                BlockEntity other = blockEntityAt(level,
                        t.pos().relative(ChestBlock.getConnectedDirection(state)));
                // Only a chest of the same block counts as the other half; a right half
                // keeps its own slots first, a left half goes after its partner.
                if (other instanceof ChestBlockEntity
                        && other.getBlockState().is(state.getBlock())) {
                    // Aiming at the right half gives [this, other] and aiming at the left half
                    // gives [other, this], so slot order is the same whichever half is aimed at.
                    views.add(chestType == ChestType.RIGHT ? 1 : 0, other);
                }
            }
        }

        // If either half still has a loot table, the whole chest shows as unopened, and its slots
        // are not read.
        boolean unopened = views.stream().anyMatch(
                v -> v instanceof RandomizableContainer r && r.getLootTable() != null);
        if (unopened) {
            snapshot = new Snapshot(t.pos(), title, null);
            return;
        }
        // Copies, so the HUD never reads stacks the server is still changing.
        List<ItemStack> items = new ArrayList<>();
        for (Container view : views) {
            for (int i = 0; i < view.getContainerSize(); i++) {
                items.add(view.getItem(i).copy());
            }
        }
        // The list is built completely before the volatile write, so the HUD sees either the old
        // snapshot or the finished new one.
        snapshot = new Snapshot(t.pos(), title, List.copyOf(items));
    }

    /** The loaded chunk's block entity, or null -- never loads chunks to peek. */
    private static BlockEntity blockEntityAt(ServerLevel level, BlockPos pos) {
        // The shift turns block coordinates into chunk coordinates and rounds toward negative
        // infinity: x = -1 gives chunk -1 and x = 17 gives chunk 1. A chunk that is not loaded
        // yields null.
        LevelChunk chunk = level.getChunkSource()
                .getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    private static void extract(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        // Read both shared fields once so every check and the drawing below use the same pair.
        Snapshot shot = snapshot;
        Target t = target;
        if (!FreeCam.isActive() || shot == null || t == null) return;
        // Never show one block's contents under another block's label.
        if (!shot.pos().equals(t.pos())) return;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;
        if (client.gui.hud.isHidden() || client.debugEntries.isOverlayVisible()) return;
        // Snapshots come from the integrated server only.
        if (client.getSingleplayerServer() == null) return;

        int lineHeight = client.font.lineHeight;
        int centreX = graphics.guiWidth() / 2;
        // Start 12px below the screen centre, under the crosshair.
        int top = graphics.guiHeight() / 2 + 12;

        if (shot.items() == null) {
            Component hint = Component.translatable("hud.ghost_sky.container_peek.unopened");
            int width = Math.max(client.font.width(shot.name()), client.font.width(hint));
            int left = centreX - width / 2;
            // The panel holds two text lines with a 2px gap between them and 4px of padding on
            // each side.
            graphics.fill(left - 4, top - 4, left + width + 4, top + lineHeight * 2 + 2 + 4,
                    BACKGROUND_COLOR);
            graphics.centeredText(client.font, shot.name(), centreX, top, 0xFFFFFFFF);
            graphics.centeredText(client.font, hint, centreX, top + lineHeight + 2, UNOPENED_COLOR);
            return;
        }

        int count = shot.items().size();
        // The grid narrows for small containers: 5 slots give a 90px grid instead of 162px.
        int columns = Math.min(count, COLS);
        // Rounds up: 27 slots give 3 rows and 28 slots give 4.
        int rows = (count + COLS - 1) / COLS;
        // Large containers would clip below the screen; slide the panel up instead.
        top = Math.min(top, graphics.guiHeight() - (lineHeight + 2 + rows * CELL) - 6);
        int gridWidth = columns * CELL;
        // The panel widens to fit a title that is wider than the grid.
        int width = Math.max(gridWidth, client.font.width(shot.name()));
        int left = centreX - width / 2;

        graphics.fill(left - 4, top - 4, left + width + 4,
                top + lineHeight + 2 + rows * CELL + 4, BACKGROUND_COLOR);
        graphics.centeredText(client.font, shot.name(), centreX, top, 0xFFFFFFFF);

        int gridLeft = centreX - gridWidth / 2;
        int gridTop = top + lineHeight + 2;
        for (int i = 0; i < count; i++) {
            int x = gridLeft + (i % COLS) * CELL;
            int y = gridTop + (i / COLS) * CELL;
            // Each slot is inset 1px, which leaves a 2px gap between neighbours; the 16px item
            // sits inside that inset.
            graphics.fill(x + 1, y + 1, x + CELL - 1, y + CELL - 1, SLOT_COLOR);
            ItemStack stack = shot.items().get(i);
            if (!stack.isEmpty()) {
                graphics.item(stack, x + 1, y + 1);
                graphics.itemDecorations(client.font, stack, x + 1, y + 1);
            }
        }
    }

}
