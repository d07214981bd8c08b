/*
 * After the portal forcer builds a new portal, places a pad at the frame, but only in the Nether
 * and only when that level uses the void generator. Any other level, or a failed portal creation,
 * returns without changes.
 */
package syvenia.mixin;

import syvenia.worldgen.SpawnIsland;
import syvenia.worldgen.VoidChunkGenerator;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.BlockUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalForcer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a portal is created in a void Nether, place a pad at its frame
 * (see {@link SpawnIsland#placeNetherPad}).
 */
@Mixin(PortalForcer.class)
public abstract class PortalForcerMixin {

    /**
     * The level this forcer builds portals in. It is shadowed so the hook can check its dimension
     * and generator.
     */
    @Shadow
    @Final
    private ServerLevel level;

    @Inject(method = "createPortal", at = @At("RETURN"))
    private void ghost_sky$netherPad(BlockPos portalCenter, Direction.Axis axis,
                                      CallbackInfoReturnable<Optional<BlockUtil.FoundRectangle>> cir) {
        // The dimension check keeps portals built in a void overworld from getting a Nether pad.
        if (!level.dimension().equals(Level.NETHER)) return;
        if (!(level.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) return;

        Optional<BlockUtil.FoundRectangle> result = cir.getReturnValue();
        // Both a null return value and an empty Optional skip the pad.
        if (result != null) {
            // The pad is placed relative to the frame rectangle's minimum corner.
            result.ifPresent(frame -> SpawnIsland.placeNetherPad(this.level, frame.minCorner));
        }
    }
}
