package syvenia.mixin;

import syvenia.SandFromGravel;

import net.minecraft.world.entity.monster.cubemob.SulfurCube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Counts each bounce of a sulfur cube towards grinding its gravel (see {@link SandFromGravel}). */
@Mixin(SulfurCube.class)
public abstract class SulfurCubeJumpMixin {
    @Inject(method = "jumpFromGround", at = @At("TAIL"))
    private void ghost_sky$bounced(CallbackInfo ci) {
        SandFromGravel.onBounce((SulfurCube) (Object) this);
    }
}
