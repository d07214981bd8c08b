/*
 * Static state shared across the world-creation screens: the draft config being edited, whether
 * the preset editor applied it, a world directory for recreation, and a config queued through
 * setPendingRecreate for the next reset.
 */
package syvenia.client.worldgen;

import syvenia.SyveNiaWorldConfig;

import java.nio.file.Path;

public final class SyveNiaDraft {
    public static SyveNiaWorldConfig draft = SyveNiaWorldConfig.hard();
    public static boolean usedSyveNiaPreset = false;
    public static Path pendingRecreateWorldDir;
    private static SyveNiaWorldConfig pendingRecreate;

    public static void setPendingRecreate(SyveNiaWorldConfig config) {
        pendingRecreate = config;
    }

    /** Returns and clears the pending recreate config, which may be null. */
    public static SyveNiaWorldConfig reset() {
        SyveNiaWorldConfig pending = pendingRecreate;
        pendingRecreate = null;
        // A queued recreate config becomes the new draft; with none queued, the draft falls back
        // to a fresh hard preset.
        draft = pending != null ? pending : SyveNiaWorldConfig.hard();
        usedSyveNiaPreset = false;
        return pending;
    }

    private SyveNiaDraft() {}
}
