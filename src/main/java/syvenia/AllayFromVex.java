/*
 * Entry point onNotePlayed runs on the server when a note block plays. It reads the instrument and
 * pitch from the block state and finds living vexes within range. It keeps each vex's heard
 * pitches as a bitmask through the VexChimeMemory view of that vex, and converts the vex once the
 * mask is complete.
 */
package syvenia;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

/**
 * "Tuning the Vex": a vex within three blocks of a chime note block hears the
 * played note. Each heard pitch is remembered on the vex as one bit; once it
 * has heard all 25 pitches, the vex converts to an allay.
 */
public final class AllayFromVex {

    /** Note block pitches 0 to 24. */
    public static final int NOTE_COUNT = 25;
    /**
     * Low 25 bits set, one per pitch 0 to 24; this fits in an int because 25 is less than 31.
     */
    public static final int ALL_PITCHES = (1 << NOTE_COUNT) - 1;
    public static final double HEARING_RANGE = 3.0;
    public static final String PITCHES_TAG = "ghost_sky_chime_pitches";

    private AllayFromVex() {
    }

    public static void onNotePlayed(Level level, BlockPos pos, BlockState state) {
        if (!(level instanceof ServerLevel sl) || !SyveNiaWorldConfig.isAllayFromVex()) {
            return;
        }
        if (state.getValue(NoteBlock.INSTRUMENT) != NoteBlockInstrument.CHIME) {
            return;
        }
        int pitch = state.getValue(NoteBlock.NOTE);
        // Pitch 5, for example, gives bit 32.
        int bit = 1 << pitch;

        // Distances are measured from the note block's centre, not its corner.
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;

        // The inflated box is a cube, so the predicate trims it to a sphere of radius 3 (squared
        // distance at most 9.0).
        List<Vex> vexes = sl.getEntitiesOfClass(Vex.class,
                new AABB(pos).inflate(HEARING_RANGE),
                v -> v.isAlive() && v.distanceToSqr(cx, cy, cz) <= HEARING_RANGE * HEARING_RANGE);
        for (Vex vex : vexes) {
            // The cast assumes every Vex also implements VexChimeMemory; otherwise it throws
            // ClassCastException.
            VexChimeMemory memory = (VexChimeMemory) vex;
            int before = memory.ghost_sky$getChimePitches();
            int heard = before | bit;
            // A pitch the vex already heard changes nothing, so a vex that already has every pitch
            // does not retry conversion.
            if (heard == before) {
                continue;
            }
            memory.ghost_sky$setChimePitches(heard);
            if (heard != ALL_PITCHES) {
                continue;
            }
            // convertTo may return null, and then no log or advancement follows.
            Allay allay = vex.convertTo(EntityTypes.ALLAY, ConversionParams.single(vex, false, false),
                    a -> {
                    });
            if (allay != null) {
                SyveNia.LOGGER.info("[SyveNia] vex heard all 25 chime notes, converted to allay at {}",
                        allay.blockPosition());
                GhostAdvancements.grantAll(sl, "tuning_the_vex");
            }
        }
    }
}
