/*
 * Adds a saved hunted-until game time to every hoglin by implementing HoglinHuntMemory, so other
 * code can cast a Hoglin to that interface to read or set it. The value is written to the entity's
 * save data and read back on load.
 */
package syvenia.mixin;

import syvenia.HoglinHuntMemory;

import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hoglin.class)
public class HoglinHuntMarkMixin implements HoglinHuntMemory {
	/**
	 * Zero means unset; it is the default for new hoglins and what loading yields when the key is
	 * absent.
	 */
	@Unique private long ghost_sky$huntedUntil;

	@Override
	public long ghost_sky$getHuntedUntil() {
		return ghost_sky$huntedUntil;
	}

	@Override
	public void ghost_sky$setHuntedUntil(long gameTime) {
		ghost_sky$huntedUntil = gameTime;
	}

	@Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
	private void ghost_sky$saveHuntedUntil(ValueOutput output, CallbackInfo ci) {
		// A zero value is not written, and loading maps a missing key back to zero, so both cases
		// round-trip to the same value.
		if (ghost_sky$huntedUntil != 0L) {
			output.putLong("ghost_sky:hunted_until", ghost_sky$huntedUntil);
		}
	}

	@Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
	private void ghost_sky$loadHuntedUntil(ValueInput input, CallbackInfo ci) {
		ghost_sky$huntedUntil = input.getLongOr("ghost_sky:hunted_until", 0L);
	}
}
