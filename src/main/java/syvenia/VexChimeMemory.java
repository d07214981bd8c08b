package syvenia;

/**
 * Duck interface holding a vex's chime pitch count.
 */
public interface VexChimeMemory {
    /**
     * The ghost_sky$ prefix keeps these from clashing with members of the implementing class.
     */
    int ghost_sky$getChimePitches();
    void ghost_sky$setChimePitches(int pitches);
}
