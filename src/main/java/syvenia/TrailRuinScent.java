package syvenia;

import syvenia.worldgen.VoidChunkGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;

/**
 * Sniffers in void worlds scent unwoken trail ruins: they are happy on a ruin's
 * footprint, and when scenting they turn toward the nearest unwoken ruin.
 */
public final class TrailRuinScent {

    /** Last nearest-ruin lookup per sniffer. */
    private record Scan(long tick, StructureStart start) {}

    /** Ruin center a scenting sniffer looks at, until the given tick. */
    private record Target(BlockPos center, long until) {}

    /**
     * Per-sniffer cache of the last lookup. A null start is cached too and means no ruin in range.
     */
    private static final Map<UUID, Scan> SCANS = new HashMap<>();
    /** Look targets per sniffer UUID. */
    private static final Map<UUID, Target> TARGETS = new HashMap<>();

    private TrailRuinScent() {}

    public static void clear() {
        SCANS.clear();
        TARGETS.clear();
    }

    private static boolean enabled(ServerLevel level) {
        // Uses the same gate as TrailRuinRevival.onMaceSmash, so sniffers react only where ruins
        // can be woken.
        return SyveNiaWorldConfig.isTrailRuinRevival()
                && level.getChunkSource().getGenerator() instanceof VoidChunkGenerator;
    }

    // ------------------------------------------------------------------
    // Happiness on a ruin's footprint
    // ------------------------------------------------------------------

    /**
     * Marks the sniffer happy while it stands on the footprint of the nearest
     * unwoken trail ruin.
     */
    public static boolean wantsHappy(ServerLevel level, Sniffer sniffer) {
        if (!enabled(level)) {
            return false;
        }
        // The start may be up to LOCATE_INTERVAL_TICKS old, so a ruin woken meanwhile still counts
        // until the next lookup.
        StructureStart start = nearest(level, sniffer);
        if (start != null && TrailRuinRevival.inFootprint(start.getBoundingBox(), sniffer.blockPosition())) {
            // Short expiry, so it lapses once the sniffer leaves.
            sniffer.getBrain().setMemoryWithExpiry(MemoryModuleType.SNIFFER_HAPPY, true, 100L);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Scent reaction: turn toward the ruin
    // ------------------------------------------------------------------

    /**
     * The sniffer turns toward the nearest unwoken ruin and keeps looking at it for a
     * while; within NEAR_RANGE it also plays its searching sound.
     */
    public static void onScentingStart(ServerLevel level, Sniffer sniffer) {
        if (!enabled(level)) {
            return;
        }
        StructureStart start = nearest(level, sniffer);
        if (start == null) {
            return;
        }
        // Center of the ruin's 3D box; both facing and distance are measured to it.
        BlockPos center = start.getBoundingBox().getCenter();
        long now = level.getServer().getTickCount();
        // The target is held for LOOK_HOLD_TICKS after scenting starts, unless onScentingStop
        // removes it sooner.
        TARGETS.put(sniffer.getUUID(), new Target(center, now + LOOK_HOLD_TICKS));
        face(sniffer, center);

        double distance = sniffer.position().distanceTo(Vec3.atCenterOf(center));
        if (distance <= NEAR_RANGE) {
            // Close by: audible hint.
            level.playSound(null, sniffer.blockPosition(), SoundEvents.SNIFFER_SEARCHING,
                    SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        // Every player in the level gets this, not only those near the sniffer.
        GhostAdvancements.grantAll(level, "trail_ruins_scented");
        SyveNia.LOGGER.info("[SyveNia] sniffer {} scented trail ruins at {} ({} blocks away)",
                sniffer.getUUID(), start.getChunkPos(), Math.round(distance));
    }

    /** Scenting ended: forget the target. */
    public static void onScentingStop(Sniffer sniffer) {
        // The look target is erased only when this class had set one, leaving other look targets
        // alone.
        if (TARGETS.remove(sniffer.getUUID()) != null) {
            sniffer.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
        }
    }

    /**
     * Per sniffer tick: keeps the sniffer looking at its target until the target
     * expires.
     */
    public static void tick(Sniffer sniffer) {
        if (TARGETS.isEmpty()) {
            return; // cheapest case: no lookup
        }
        Target target = TARGETS.get(sniffer.getUUID());
        if (target == null) {
            return;
        }
        // The cast requires a server-side sniffer. Same clock as the put in onScentingStart.
        if (((ServerLevel) sniffer.level()).getServer().getTickCount() > target.until()) {
            // Expired without onScentingStop; drop the entry.
            TARGETS.remove(sniffer.getUUID());
            return;
        }
        // The 2-tick expiry is renewed every tick, so the look lapses soon after the refresh
        // stops.
        sniffer.getBrain().setMemoryWithExpiry(MemoryModuleType.LOOK_TARGET,
                new BlockPosTracker(target.center()), 2L);
    }

    // ------------------------------------------------------------------

    private static StructureStart nearest(ServerLevel level, Sniffer sniffer) {
        long now = level.getServer().getTickCount();
        UUID uuid = sniffer.getUUID();
        Scan cached = SCANS.get(uuid);
        // A lookup, including an empty one, is reused for 100 ticks per sniffer.
        if (cached != null && now - cached.tick() < LOCATE_INTERVAL_TICKS) {
            return cached.start();
        }
        StructureStart fresh = TrailRuinRevival.nearestUnrevived(level, sniffer.position(), TrailRuinRevival.DETECT_RANGE);
        SCANS.put(uuid, new Scan(now, fresh));
        // Pruning runs only on a fresh lookup and walks the whole map.
        pruneStale(now);
        return fresh;
    }

    /** Age after which a scan entry is dropped. */
    private static final long STALE_TICKS = 12000L; // 10 minutes

    private static void pruneStale(long now) {
        Iterator<Scan> it = SCANS.values().iterator();
        while (it.hasNext()) {
            if (now - it.next().tick() > STALE_TICKS) {
                it.remove();
            }
        }
    }

    /** Turns the sniffer's body and head toward the target. */
    private static void face(Sniffer sniffer, BlockPos target) {
        // +0.5 aims at the middle of the target block.
        double dx = target.getX() + 0.5 - sniffer.getX();
        double dz = target.getZ() + 0.5 - sniffer.getZ();
        // atan2 gives the angle from +X. Subtracting 90 converts it to Minecraft yaw, where 0
        // faces +Z: a target due +Z gives atan2 = 90 and yaw 0.
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        sniffer.setYRot(yaw);
        sniffer.setYBodyRot(yaw);
        sniffer.setYHeadRot(yaw);
        // Keep the head pointed at the target as well.
        sniffer.getBrain().setMemoryWithExpiry(MemoryModuleType.LOOK_TARGET,
                new BlockPosTracker(target), 100L);
    }

    /** Distance within which scenting plays the searching sound. */
    public static final double NEAR_RANGE = 128.0;
    /** Ticks a nearest-ruin lookup is reused per sniffer. */
    private static final int LOCATE_INTERVAL_TICKS = 100;
    /** Ticks a sniffer keeps looking at the scented ruin. */
    private static final int LOOK_HOLD_TICKS = 100;
}
