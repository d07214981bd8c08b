package syvenia.mixin;

import syvenia.AllayFromVex;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Every note a note block plays is heard by the vexes around it (see {@link AllayFromVex}). */
@Mixin(NoteBlock.class)
public abstract class NoteBlockChimeMixin {
    /**
     * triggerEvent runs the block event of a played note. HEAD reports the note with the state
     * that plays it; onNotePlayed itself skips client levels and other instruments.
     */
    @Inject(method = "triggerEvent", at = @At("HEAD"))
    private void ghost_sky$noteHeard(BlockState state, Level level, BlockPos pos, int b0, int b1,
                                     CallbackInfoReturnable<Boolean> cir) {
        AllayFromVex.onNotePlayed(level, pos, state);
    }
}
