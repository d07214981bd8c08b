/*
 * Gives each SulfurCube its own bounce counter, exposed through the SulfurBounceMemory interface
 * so other code can read and set it. The counter is reset to zero when the cube is sheared. It is
 * saved with the entity under ghost_sky_gravel_bounces and restored when loaded.
 */
package syvenia.mixin;

import syvenia.SulfurBounceMemory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SulfurCube.class)
public class SulfurCubeBounceMixin implements SulfurBounceMemory {
    /**
     * This is held per entity and starts at 0, the same value used when nothing was saved.
     */
    @Unique
    private int ghost_sky$bounceCount;

    @Override
    public int ghost_sky$getBounceCount() {
        return ghost_sky$bounceCount;
    }

    @Override
    public void ghost_sky$setBounceCount(int bounces) {
        ghost_sky$bounceCount = bounces;
    }

    /**
     * At TAIL the reset happens after the vanilla shear logic has finished.
     */
    @Inject(method = "shear", at = @At("TAIL"))
    private void ghost_sky$resetOnShear(ServerLevel level, SoundSource shearedSoundSource, ItemStack shears, CallbackInfo ci) {
        ghost_sky$bounceCount = 0;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void ghost_sky$saveBounceCount(ValueOutput output, CallbackInfo ci) {
        // A zero count is not written, and loading treats a missing key as 0, so saves stay
        // unchanged for cubes that never bounced.
        if (ghost_sky$bounceCount != 0) {
            output.putInt("ghost_sky_gravel_bounces", ghost_sky$bounceCount);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void ghost_sky$loadBounceCount(ValueInput input, CallbackInfo ci) {
        // A negative stored value is clamped to 0, so the count is never negative after loading.
        ghost_sky$bounceCount = Math.max(0, input.getIntOr("ghost_sky_gravel_bounces", 0));
    }
}
