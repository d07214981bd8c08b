package syvenia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;

/**
 * Stone items launched by a geyser in sulfur caves turn into cinnabar; the
 * item entity is kept and only its stack is replaced.
 */
public final class CinnabarFromGeyser {

    private CinnabarFromGeyser() {
    }

    /** Called when a geyser launches an entity. */
    public static void onGeyserLaunch(Level level, BlockPos pos, Entity entity) {
        if (!(level instanceof ServerLevel sl) || !SyveNiaWorldConfig.isCinnabarFromGeyser()) {
            return;
        }
        // Other launched entities, and items other than stone, pass unchanged.
        if (!(entity instanceof ItemEntity item) || !item.getItem().is(Items.STONE)) {
            return;
        }

        // Only geysers in sulfur caves convert.
        if (!sl.getBiome(pos).is(Biomes.SULFUR_CAVES)) {
            return;
        }

        // The stack size is kept.
        item.setItem(new ItemStack(Items.CINNABAR, item.getItem().getCount()));
        // The sound plays at the item, and the particles start 0.3 above it.
        sl.playSound(null, item.blockPosition(), SoundEvents.LAVA_EXTINGUISH,
                SoundSource.BLOCKS, 0.6f, 1.4f);
        sl.sendParticles(ParticleTypes.CRIMSON_SPORE,
                item.getX(), item.getY() + 0.3, item.getZ(),
                16, 0.25, 0.4, 0.25, 0.0);
        SyveNia.LOGGER.info("[SyveNia] geyser converted stone to cinnabar at {}", pos);

        // This call only marks the item; the advancement is not granted here.
        GhostAdvancements.markForPickup(item, "cinnabar_from_geyser");
    }
}
