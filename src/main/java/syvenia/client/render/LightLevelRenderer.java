/*
 * Marks each spawnable cell around the player, or around the free camera, with its block-light
 * level drawn as seven-segment digits made of line segments. Each mark is coloured by whether a
 * zombie-sized or spider-sized mob could spawn there now, only at night, or not at all. The client
 * tick decides whether to rescan. It then scans square rings outward, column by column, and
 * publishes an immutable list of markers through a volatile field. The per-frame callback only
 * reads that list and submits its endpoint pairs to Gizmos, so drawing never queries the world.
 * The scan stops at the configured marker cap, so nearer rings take priority.
 */
package syvenia.client.render;

import syvenia.GhostConfig;
import syvenia.client.FreeCam;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 光照等级标记（快捷键切换）：以玩家（或自由视角相机）所在格为中心，逐圈扫描周围能刷怪的格子，
 * 在格子表面平铺该处方块光亮度数字，并按刷怪条件上色（红：此刻可刷；黄：仅夜间可刷；绿：不会刷怪）。
 * <ul>
 *   <li>{@link #onClientTick}：按朝向变化或节流周期重新扫描，把算好的线框存进 volatile 字段；</li>
 *   <li>{@link #onEndExtraction}：每帧把上次扫描结果作为线段交给 {@link Gizmos}。</li>
 * </ul>
 */
public final class LightLevelRenderer {
    /** 扫描节流：至少隔多少 gametime tick 才重扫描一次（朝向变化时也会触发）。 */
    public static final int REFRESH_TICKS = 4;

    /** 黄色（夜间可刷）判定所用的天空变暗级；打雷时当前变暗级按 {@link #THUNDER_SKY_DARKEN} 计。 */
    private static final int NIGHT_SKY_DARKEN = 11;
    private static final int THUNDER_SKY_DARKEN = 10;

    private static final int COLOR_SPAWNS_NOW = 0xFFFF4A4A;     // 此刻可刷（红）
    private static final int COLOR_SPAWNS_AT_NIGHT = 0xFFFFD24A; // 仅夜间可刷（黄）
    private static final int COLOR_SAFE = 0xFF3DDC53;            // 不会被刷怪（绿）

    /** 7 段数码管：段位顺序 = 上/右上/右下/下/左下/左上/中；每段是单位方格内的归一化线段 {sx,sy,ex,ey}
     *  （x 朝右、y 朝下、原点为数字左上角），渲染时按字宽/字高缩放。 */
    private static final float[][] SEGMENTS = {
            {0, 0, 1, 0}, {1, 0, 1, 0.5f}, {1, 0.5f, 1, 1}, {0, 1, 1, 1},
            {0, 0.5f, 0, 1}, {0, 0, 0, 0.5f}, {0, 0.5f, 1, 0.5f}
    };
    /** 每个数字（0-9）亮哪几段：bit i 对应段 {@link #SEGMENTS}[i]。 */
    private static final int[] DIGIT_SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    // 基准数字几何（方块单位），由 light_text_scale 配置整体放大；线宽由 Gizmos 直接输入（最小 0.5）
    private static final double DIGIT_WIDTH = 0.22;
    private static final double DIGIT_HEIGHT = 0.42;
    /**
     * At scale 1 a two-digit label is 2 × 0.22 + 0.10 = 0.54 blocks across and 0.42 deep, which
     * fits inside one block face.
     */
    private static final double DIGIT_GAP = 0.10;
    /** 数字浮在表面之上的高度，避免与表面重叠而看不见。 */
    private static final double SURFACE_OFFSET = 0.02;

    /**
     * Written by toggle and read by both the tick and the per-frame callback.
     */
    private static volatile boolean show = false;
    /** 上一次扫描结果；渲染每帧读取这份快照。 */
    private static volatile List<Marker> markers = List.of();
    /**
     * lastScanTick and lastFacing start at 0 and null, so the first tick after toggling on would
     * differ from lastFacing even without forceScan.
     */
    private static long lastScanTick;
    private static boolean forceScan = false;
    private static Direction lastFacing;

    private LightLevelRenderer() {
    }

    /** 一处可站立的刷怪格：数字线框（成对的线段端点，世界坐标）+ 线框颜色。 */
    private record Marker(Vec3[] lines, int color) {
    }

    /** 开关：开启时强制下一次 tick 扫描，关闭时清空标记。返回开关后的状态。 */
    public static boolean toggle() {
        show = !show;
        if (show) {
            forceScan = true;
        } else {
            // Clearing on disable keeps the frame callback from briefly drawing stale marks after
            // re-enabling, before the forced scan has run.
            markers = List.of();
        }
        return show;
    }

    /** 客户端 tick：按朝向 + 节流周期重新扫描可刷怪格，并把线框算进 {@link #markers}——不碰渲染。 */
    public static void onClientTick(Minecraft mc) {
        if (!show) {
            return;
        }
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        // With no player or level there is nothing to scan around, so the frame callback is left
        // with an empty list.
        if (player == null || level == null) {
            markers = List.of();
            return;
        }
        long tick = level.getGameTime();
        // 自由视角下中心与朝向都跟相机走
        BlockPos origin;
        Direction facing;
        if (FreeCam.isActive()) {
            // In free-cam the scan centre and the digit orientation both follow the camera, not
            // the player's body.
            origin = BlockPos.containing(FreeCam.renderPos(1f));
            facing = Direction.fromYRot(FreeCam.yaw());
        } else {
            origin = player.blockPosition();
            facing = player.getDirection();
        }
        // The check tick < lastScanTick stops a drop in game time from leaving the difference
        // negative, which would stall rescans. Example: a last scan at 100 skips ticks 101–103
        // unless facing changes, then rescans at 104.
        boolean hasChanged = facing != lastFacing || tick < lastScanTick || tick - lastScanTick >= REFRESH_TICKS;
        if (!forceScan && !hasChanged) {
            return;
        }
        forceScan = false;
        lastFacing = facing;
        // State is updated before the scan, and the result is published in one volatile write, so
        // readers see either the old list or the complete new one.
        lastScanTick = tick;
        markers = scan(level, origin, facing);
    }

    /** 把 {@link #markers} 的线框交给 Gizmos；{@link #markers} 只在 tick 扫描时变化。 */
    public static void onEndExtraction(LevelExtractionContext ctx) {
        // The volatile is read once so the loop keeps using one list even if a tick republishes
        // meanwhile.
        var currentMarkers = markers;
        if (!show || currentMarkers.isEmpty()) {
            return;
        }
        var config = GhostConfig.get();
        // Configured widths below 0.5 are raised to 0.5.
        float width = Math.max(0.5F, config.light_line_width);
        boolean alwaysOnTop = config.always_on_top;
        for (Marker marker : currentMarkers) {
            Vec3[] lines = marker.lines();
            // lines holds consecutive endpoint pairs, and digitLines always appends in twos, so i
            // + 1 is always in range.
            for (int i = 0; i < lines.length; i += 2) {
                GizmoProperties props = Gizmos.line(lines[i], lines[i + 1], marker.color(), width);
                if (alwaysOnTop) {
                    props.setAlwaysOnTop();
                }
            }
        }
    }

    /** 以 origin 为中心、按方形圈（切比雪夫距离）由内向外扫（半径 / 数量上限由配置给定），扫到上限即停。 */
    private static List<Marker> scan(ClientLevel level, BlockPos origin, Direction facing) {
        var config = GhostConfig.get();
        // Radius is clamped to 1–48, and depths to 0–64, then bounded by the level's height.
        // Example: origin y 64 with below 16 gives minY 48, unless the level's minimum is higher.
        int radius = Math.clamp(config.light_radius, 1, 48);
        int below = Math.clamp(config.light_depth_below, 0, 64);
        int above = Math.clamp(config.light_depth_above, 0, 64);
        // A cap of 0 makes the ring loop exit at once, giving an empty list.
        int maxMarkers = Math.max(0, config.light_max_labels);
        int minY = Math.max(level.getMinY(), origin.getY() - below);
        int maxY = Math.min(level.getMaxY(), origin.getY() + above);

        // 扫描范围内挡住生成的实体（船、矿车、盔甲架）一次收集其碰撞箱，
        // 之后按格子与它们是否相交判断；范围外扩 2 格以覆盖边缘处伸进来的实体
        AABB box = new AABB(
                origin.getX() - radius, minY, origin.getZ() - radius,
                origin.getX() + radius + 1, maxY + 1, origin.getZ() + radius + 1
        ).inflate(2);
        // Obstacles are gathered once per scan instead of once per cell. Only boats, minecarts and
        // armour stands with blocksBuilding set count. The box is inflated by 2 so entities poking
        // in from outside are caught.
        List<AABB> obstacles = new ArrayList<>();
        for (Entity entity : level.getEntities((Entity) null, box)) {
            if (entity.isRemoved() || !entity.blocksBuilding) {
                continue;
            }
            if (entity instanceof AbstractBoat || entity instanceof AbstractMinecart || entity instanceof ArmorStand) {
                obstacles.add(entity.getBoundingBox());
            }
        }

        // Dimension limits and the current sky darkening are resolved once per scan and reused for
        // every column.
        var type = level.dimensionType();
        Rules rules = new Rules(
                type.monsterSpawnBlockLightLimit(),
                type.monsterSpawnLightTest().maxInclusive(),
                level.isThundering() ? THUNDER_SKY_DARKEN : level.getSkyDarken(),
                Math.max(0.1, config.light_text_scale),
                maxMarkers,
                facing,
                List.copyOf(obstacles)
        );
        List<Marker> result = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Ring r visits the full (2r+1)² square but keeps only its outer 8r columns; ring 0 is the
        // origin column alone. The cap is also checked inside scanColumn, so scanning stops
        // exactly at the cap, even mid-ring.
        for (int ring = 0; ring <= radius && result.size() < maxMarkers; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    scanColumn(level, pos, origin.getX() + dx, origin.getZ() + dz, minY, maxY, rules, result);
                }
            }
        }
        // The immutable copy is what the render side reads.
        return List.copyOf(result);
    }

    /** 扫描用的只读规则集，每次扫描解析一次、整圈复用。 */
    private record Rules(
            int blockLightLimit, int brightnessLimit, int nowDarken, double scale,
            int maxMarkers, Direction facing, List<AABB> obstacles) {
    }

    /** 扫一根方块柱（x,z 固定、y 在 minY..maxY 之间）：脚下可生成、本格能容纳怪物且无阻挡的格子生成一处标记。
     *  循环携带"下方方块"状态省掉重复查询。 */
    private static void scanColumn(ClientLevel level, BlockPos.MutableBlockPos pos, int x, int z, int minY, int maxY, Rules rules, List<Marker> result) {
        boolean surface;
        // Reading the block just below minY first gives the first cell its floor state. After
        // that, each iteration reuses the previous cell as the next floor.
        pos.set(x, minY - 1, z);
        BlockState below = level.getBlockState(pos);
        for (int y = minY; y <= maxY && result.size() < rules.maxMarkers(); y++) {
            pos.set(x, y, z);
            BlockState cell = level.getBlockState(pos);
            BlockState ground = below;
            below = cell;
            // Cells with no floor, or that are themselves a full collision cube, can never be a
            // spawn spot and are skipped without further tests.
            if (ground.isAir() || cell.isCollisionShapeFullBlock(level, pos)) {
                continue;
            }
            // 脚下方块允许僵尸生成，且本格是可容纳怪物的空位
            surface = ground.isValidSpawn(level, pos.below(), EntityTypes.ZOMBIE)
                    && NaturalSpawner.isValidEmptySpawnBlock(level, pos, cell, cell.getFluidState(), EntityTypes.ZOMBIE);
            if (!surface) {
                continue;
            }
            // 截到本格顶面的僵尸碰撞箱须无方块碰撞且不与障碍实体相交，否则不标
            AABB wide = EntityTypes.ZOMBIE.getSpawnAABB(x + 0.5, y, z + 0.5);
            // The zombie box is cut at the top of this cell. A cell under a low ceiling then still
            // gets a mark, coloured green by the full-box test below, instead of no mark. Only a
            // cell whose own space is blocked gets none.
            AABB clippedBox = new AABB(wide.minX, wide.minY, wide.minZ, wide.maxX, Math.min(wide.maxY, y + 1), wide.maxZ);
            if (!level.noCollision(clippedBox) || intersectsAny(rules.obstacles(), clippedBox)) {
                continue;
            }
            // 完整僵尸碰撞箱放得下才算会刷怪；放不下时再用蜘蛛的碰撞箱试一次，都不行则标绿
            boolean natural = SpawnPlacementTypes.ON_GROUND.isSpawnPositionOk(level, pos, EntityTypes.ZOMBIE) && level.noCollision(wide) && !intersectsAny(rules.obstacles(), wide);
            if (!natural) {
                // The spider's box is shorter than the zombie's, so low gaps where only spiders
                // fit still count as spawnable.
                AABB spider = EntityTypes.SPIDER.getSpawnAABB(x + 0.5, y, z + 0.5);
                natural = SpawnPlacementTypes.ON_GROUND.isSpawnPositionOk(level, pos, EntityTypes.SPIDER) && level.noCollision(spider) && !intersectsAny(rules.obstacles(), spider);
            }
            int blockLight = level.getBrightness(LightLayer.BLOCK, pos);
            int skyLight = level.getBrightness(LightLayer.SKY, pos);
            int color;
            // Red uses the current darkening and yellow uses 11. Example with limits 0 and 7:
            // block 0 and sky 15 at darkening 0 gives max(0, 15) = 15 > 7, so not now. At
            // darkening 11 it gives max(0, 4) = 4 ≤ 7, so yellow.
            if (!natural) {
                color = COLOR_SAFE;
            } else if (spawnsAt(blockLight, skyLight, rules, rules.nowDarken())) {
                color = COLOR_SPAWNS_NOW;
            } else if (spawnsAt(blockLight, skyLight, rules, NIGHT_SKY_DARKEN)) {
                color = COLOR_SPAWNS_AT_NIGHT;
            } else {
                color = COLOR_SAFE;
            }
            // 本格方块底面铺满时（地毯、雪层等）数字浮在其形状顶面之上，否则为 0
            VoxelShape support = cell.getShape(level, pos);
            // The digits rise with partial blocks whose bottom face is full. A carpet's shape tops
            // out at 0.0625, so its digits sit at y + 0.0825.
            double shapeTop = support.isEmpty() || !Block.isFaceFull(support, Direction.DOWN)
                    ? 0 : support.max(Direction.Axis.Y);
            // Clamping to 0–15 keeps each digit a valid DIGIT_SEGMENTS index and the label at one
            // or two digits.
            result.add(new Marker(digitLines(x, y, z, shapeTop, Math.clamp(blockLight, 0, 15), rules), color));
        }
    }

    /** box 与任一障碍碰撞箱相交时返回 true。 */
    private static boolean intersectsAny(List<AABB> obstacles, AABB box) {
        for (AABB obstacle : obstacles) {
            if (obstacle.intersects(box)) {
                return true;
            }
        }
        return false;
    }

    /** 在方块 (x,y,z) 表面上方 {@link #SURFACE_OFFSET} 处，用 7 段线画出 {@code brightness} 的十进制数字，按朝向映射到世界坐标。 */
    private static Vec3[] digitLines(int x, int y, int z, double shapeTop, int brightness, Rules rules) {
        double scale = rules.scale();
        // Example: 12 gives tens 1 and ones 2, drawn as two digits; 7 gives tens 0 and is drawn as
        // one digit.
        int tens = brightness / 10;
        int ones = brightness % 10;
        int digits = tens > 0 ? 2 : 1;
        double digitW = DIGIT_WIDTH * scale;
        double digitH = DIGIT_HEIGHT * scale;
        double gap = DIGIT_GAP * scale;
        double totalWidth = digits * digitW + (digits - 1) * gap;
        // 数字所在平面高度：表面 + SURFACE_OFFSET
        double lineY = y + shapeTop + SURFACE_OFFSET;
        // 数字整体以格子中心居中；两位数时十位在左、个位在右
        Direction facing = rules.facing();
        int fdx = facing.getStepX();
        int fdz = facing.getStepZ();
        // 把数字坐标系映射到水平面：x 轴垂直于朝向，y 轴指向玩家一侧，使数字对玩家正读
        double[] right = {-fdz, fdx}; // 数字坐标系 x 轴
        double[] down = {-fdx, -fdz}; // 数字坐标系 y 轴
        double centerX = x + 0.5;
        double centerZ = z + 0.5;

        List<Vec3> out = new ArrayList<>(16);
        for (int j = 0; j < digits; j++) {
            int value = (digits == 2 && j == 0) ? tens : ones;
            // originX is the left edge of digit j, shifted by half the total width. At scale 1
            // with two digits, the edges are −0.27 and 0.05.
            double originX = j * (digitW + gap) - totalWidth / 2;
            // 1 画成居中的一根竖线，而非点亮右侧两段
            if (value == 1) {
                // The stroke runs through the middle of the digit cell from v = −digitH/2 to
                // +digitH/2, the same height as the other digits.
                double cx = originX + digitW / 2;
                out.add(place(centerX, lineY, centerZ, right, down, cx, -digitH / 2));
                out.add(place(centerX, lineY, centerZ, right, down, cx, digitH / 2));
                continue;
            }
            int mask = DIGIT_SEGMENTS[value];
            for (int s = 0; s < SEGMENTS.length; s++) {
                // Bit s of the mask selects SEGMENTS[s]. For example, 0x06 lights segments 1 and
                // 2.
                if ((mask & (1 << s)) == 0) {
                    continue;
                }
                float[] seg = SEGMENTS[s];
                // Subtracting 0.5 from the segment's y centres the digit on the cell's centre. The
                // top segment lands at v = −digitH/2.
                out.add(place(centerX, lineY, centerZ, right, down, originX + seg[0] * digitW, (seg[1] - 0.5) * digitH));
                out.add(place(centerX, lineY, centerZ, right, down, originX + seg[2] * digitW, (seg[3] - 0.5) * digitH));
            }
        }
        return out.toArray(new Vec3[0]);
    }

    /** 把数字坐标（沿 {@code right} 方向 u、沿 {@code down} 方向 v）映射到高度 {@code lineY} 的世界点——数字平铺在水平面上。 */
    private static Vec3 place(
            double centerX, double lineY, double centerZ, double[] right, double[] down, double u, double v
    ) {
        // The height stays at lineY while u and v mix into x and z, so the digit lies flat on the
        // surface.
        return new Vec3(
                centerX + u * right[0] + v * down[0],
                lineY,
                centerZ + u * right[1] + v * down[1]
        );
    }

    /** 在给定天空变暗级下，该处光照是否满足怪物生成的光照限制。 */
    private static boolean spawnsAt(
            int blockLight, int skyLight,
            Rules rules,
            int skyDarken
    ) {
        // A block-light limit of 15 or more disables this cutoff. Otherwise any block light above
        // the limit rules out spawning, whatever the sky light.
        if (rules.blockLightLimit() < 15 && blockLight > rules.blockLightLimit()) {
            return false;
        } else {
            // Effective brightness is the larger of block light and darkened sky light. A
            // darkening greater than the sky light simply yields a negative value that block light
            // outweighs.
            return Math.max(blockLight, skyLight - skyDarken) <= rules.brightnessLimit();
        }
    }
}
