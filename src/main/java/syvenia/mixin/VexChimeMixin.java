/*
 * Adds an int of chime pitch flags to each vex, exposed through VexChimeMemory. It is persisted in
 * the entity's save data under AllayFromVex.PITCHES_TAG. Other code reaches the value by casting a
 * Vex to VexChimeMemory, because the field lives on the vex itself.
 */
package syvenia.mixin;

import syvenia.AllayFromVex;
import syvenia.VexChimeMemory;

import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Vex.class)
public class VexChimeMixin implements VexChimeMemory {
    @Unique
    private int ghost_sky$chimePitches;

    @Override
    public int ghost_sky$getChimePitches() {
        return this.ghost_sky$chimePitches;
    }

    @Override
    public void ghost_sky$setChimePitches(int pitches) {
        this.ghost_sky$chimePitches = pitches;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void ghost_sky$saveChimePitches(ValueOutput output, CallbackInfo ci) {
        // A zero value writes no tag. Loading a missing tag falls back to 0, so an empty value
        // still round-trips.
        if (this.ghost_sky$chimePitches != 0) {
            output.putInt(AllayFromVex.PITCHES_TAG, this.ghost_sky$chimePitches);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void ghost_sky$loadChimePitches(ValueInput input, CallbackInfo ci) {
        // only the low 25 bits carry pitches
        this.ghost_sky$chimePitches = input.getIntOr(AllayFromVex.PITCHES_TAG, 0)
                & AllayFromVex.ALL_PITCHES;
    }
}
