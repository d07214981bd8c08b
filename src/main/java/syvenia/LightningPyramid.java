package syvenia;

import syvenia.mixin.LightningBoltInvoker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Repeated lightning rod strikes on a meltable capstone that sits on a stepped copper pyramid
 * turn the capstone into lava.
 */
public final class LightningPyramid {

    /** the blocks that may sit as capstone under the rod. */
    public static final TagKey<Block> MELTABLE_ROCK =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("ghost_sky", "meltable_rock"));

    /** strikes on the same capstone before lava goes up. */
    public static final int REQUIRED_STRIKES = 10;
    /** max gap between strikes within one charge (5 s). */
    public static final int WINDOW_TICKS = 100;
    /** exposed-or-worse copper blocks needed in the 3×3 layer under the capstone to start a charge. */
    public static final int REQUIRED_WEATHERED_CORE = 5;

    /** copper layers under the capstone; the bottom one is 5×5. */
    private static final int LAYERS = 2;

    /**
     * Keyed by dimension as well as position, so the same coordinates in two dimensions charge
     * separately.
     */
    private record Site(ResourceKey<Level> dimension, BlockPos capstone) {}

    private record Charge(int strikes, long lastTick) {}

    /**
     * One entry per capstone. An entry goes when its capstone melts, fails a check, or sits idle
     * longer than WINDOW_TICKS.
     */
    private static final Map<Site, Charge> CHARGING = new HashMap<>();

    private LightningPyramid() {}

    /**
     * called when a lightning rod is struck; the capstone is the block right below the rod.
     */
    public static void onRodStruck(Level level, BlockPos rodPos) {
        // Client levels and a disabled config return before anything else, leaving existing
        // charges untouched.
        if (!(level instanceof ServerLevel sl) || !SyveNiaWorldConfig.isLavaFromLightning()) return;
        BlockPos capstone = rodPos.below().immutable();
        Site site = new Site(sl.dimension(), capstone);
        BlockPos core = capstone.below();

        // A broken pyramid or wrong capstone discards the charge at once instead of letting it
        // expire.
        if (!sl.getBlockState(capstone).is(MELTABLE_ROCK) || !isPyramid(sl, core)) {
            CHARGING.remove(site);
            return;
        }

        long now = sl.getGameTime();
        // Prunes every site, not just this one, so abandoned capstones don't accumulate.
        dropStale(now);

        Charge charge = CHARGING.get(site);
        // A gap of exactly WINDOW_TICKS still continues: after a strike at tick 1000, one at 1100
        // continues and one at 1101 starts over.
        boolean continuing = charge != null && now - charge.lastTick() <= WINDOW_TICKS;
        // Only a fresh charge needs the weathered core; a continuing charge survives even though
        // earlier strikes washed the copper.
        boolean accepted = continuing || weatheredCount(sl, core) >= REQUIRED_WEATHERED_CORE;

        // the strike scrapes oxidation off the copper core, as vanilla lightning does
        washCopper(sl, core);

        // Washing already happened above, so a rejected strike still strips oxidation.
        if (!accepted) {
            CHARGING.remove(site);
            return;
        }

        // With REQUIRED_STRIKES = 10, the tenth strike in a row melts the capstone.
        int strikes = continuing ? charge.strikes() + 1 : 1;
        if (strikes < REQUIRED_STRIKES) {
            CHARGING.put(site, new Charge(strikes, now));
            return;
        }

        // Removed before the block changes, so the site starts from nothing if rock is put back.
        CHARGING.remove(site);
        sl.setBlockAndUpdate(capstone, Blocks.LAVA.defaultBlockState());
        SyveNia.LOGGER.info("[SyveNia] lightning pyramid melted at {}", capstone);
        GhostAdvancements.grantAll(sl, "lightning_pyramid");
    }

    private static void washCopper(ServerLevel level, BlockPos pos) {
        LightningBoltInvoker.ghost_sky$clearCopperOnLightningStrike(level, pos);
    }

    /** each layer below the core widens by one block on every side and must be weathering copper throughout. */
    private static boolean isPyramid(Level level, BlockPos core) {
        // Layer 0 is the 3×3 at core height and layer 1 the 5×5 one block lower: 9 + 25 = 34
        // blocks, every one weathering copper at any age.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int layer = 0; layer < LAYERS; layer++) {
            int r = layer + 1;
            int y = core.getY() - layer;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    p.set(core.getX() + dx, y, core.getZ() + dz);
                    if (oxidationOf(level.getBlockState(p)) < 0) return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts exposed-or-worse blocks in the 3×3 at core height, the core included, so 0 to 9.
     */
    private static int weatheredCount(Level level, BlockPos core) {
        int n = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                p.set(core.getX() + dx, core.getY(), core.getZ() + dz);
                if (oxidationOf(level.getBlockState(p)) >= 1) n++;
            }
        }
        return n;
    }

    /** 0 unaffected to 3 oxidized; -1 for anything that is not weathering copper. */
    private static int oxidationOf(BlockState state) {
        // A block must carry the copper tag and also be WeatheringCopper to count.
        if (!state.is(BlockTags.COPPER)) return -1;
        if (!(state.getBlock() instanceof WeatheringCopper wc)) return -1;
        return switch (wc.getAge()) {
            case UNAFFECTED -> 0;
            case EXPOSED -> 1;
            case WEATHERED -> 2;
            case OXIDIZED -> 3;
        };
    }

    private static void dropStale(long now) {
        Iterator<Map.Entry<Site, Charge>> it = CHARGING.entrySet().iterator();
        while (it.hasNext()) {
            if (now - it.next().getValue().lastTick() > WINDOW_TICKS) it.remove();
        }
    }

    public static void clear() {
        CHARGING.clear();
    }
}
