package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Grows a sculk catalyst out of mob deaths in the deep dark. The experience a mob
 * would drop is charged into the overworld stone block beneath it; once a block's
 * charge reaches {@link #XP_THRESHOLD} it is replaced with a sculk catalyst. The
 * charge is discarded if the block is replaced before then.
 */
public final class SculkBootstrap {
    /** The accumulated XP at which a block turns into a sculk catalyst. */
    public static final int XP_THRESHOLD = 10000;

    /** Charges at or above this amount emit sculk soul particles. */
    public static final int PARTICLE_THRESHOLD = 200;

    /** Ticks between particle emissions. */
    private static final int AMBIENT_INTERVAL = 40;

    /**
     * Accumulated charge per block position.
     *
     * <p>Stored as a list of entries and rebuilt into a map on load.
     */
    public static final class BootstrapData extends SavedData {
        /**
         * One saved charge. When a loaded list repeats a position, the later entry's XP replaces
         * the earlier one.
         */
        private record Entry(BlockPos pos, int xp) {
            static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    BlockPos.CODEC.fieldOf("pos").forGetter(Entry::pos),
                    Codec.INT.fieldOf("xp").forGetter(Entry::xp)
            ).apply(instance, Entry::new));
        }

        /**
         * A missing "charging" field decodes as an empty list, so such data loads with no charges.
         */
        public static final Codec<BootstrapData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Entry.CODEC.listOf().optionalFieldOf("charging", List.of()).forGetter(BootstrapData::entries)
        ).apply(instance, BootstrapData::new));

        /**
         * Insertion order is kept, so saving and the particle pass both follow the order in which
         * charges were first added.
         */
        private final Map<BlockPos, Integer> charging = new LinkedHashMap<>();

        /** Empty data for a level without any charges. */
        public BootstrapData() {
        }

        private BootstrapData(List<Entry> entries) {
            for (Entry entry : entries) {
                charging.put(entry.pos(), entry.xp());
            }
        }

        private List<Entry> entries() {
            return charging.entrySet().stream()
                    .map(entry -> new Entry(entry.getKey(), entry.getValue()))
                    .toList();
        }

        /** Adds to the charge under {@code pos} and returns the new total. */
        int add(BlockPos pos, int xp) {
            // The key is made immutable so a mutable position passed in cannot move the entry
            // later. Sums add up: 9,950 held plus 60 gives 10,010, which reaches the threshold.
            int total = charging.merge(pos.immutable(), xp, Integer::sum);
            // Marks the data for writing on the next save.
            setDirty();
            return total;
        }

        /** Forgets the charge under {@code pos}, returning what it held, if anything. */
        Integer remove(BlockPos pos) {
            // Marks dirty only when something was actually removed, so clearing an uncharged
            // position causes no save.
            Integer dissolved = charging.remove(pos);
            if (dissolved != null) {
                setDirty();
            }
            return dissolved;
        }
    }

    /** Per-level charge table, keyed by the charged block's position. */
    private static final SavedDataType<BootstrapData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ghost_sky", "sculk_bootstrap"),
            BootstrapData::new,
            BootstrapData.CODEC,
            DataFixTypes.LEVEL);

    private SculkBootstrap() {
    }

    /**
     * Charges a dying mob's experience into the block beneath it and turns that block
     * into a sculk catalyst once the threshold is reached.
     */
    public static void onMobDeath(LivingEntity mob, DamageSource source) {
        // Client levels and a disabled feature do nothing.
        if (!(mob.level() instanceof ServerLevel level) || !SyveNiaWorldConfig.isSculkCatalystBootstrap()) {
            return;
        }
        // Only XP the mob would really drop is charged.
        if (mob.wasExperienceConsumed() || !mob.shouldDropExperience()) {
            return;
        }
        // The biome is tested at the mob's own position, not at the block beneath it.
        if (!level.getBiome(mob.blockPosition()).is(Biomes.DEEP_DARK)) {
            return;
        }

        // The charged block is the one directly under the mob's feet, and it must be overworld
        // base stone.
        BlockPos pos = mob.blockPosition().below();
        if (!level.getBlockState(pos).is(BlockTags.BASE_STONE_OVERWORLD)) {
            return;
        }
        // The killer entity may be null when the damage has no attacking entity.
        int xp = mob.getExperienceReward(level, source.getEntity());
        if (xp <= 0) {
            return;
        }

        // Charge data is created on the first charge only. The other entry points use get so they
        // never create empty data.
        BootstrapData data = level.getDataStorage().computeIfAbsent(TYPE);
        int total = data.add(pos, xp);
        // Below 10,000 the XP stays stored. At or above it, the whole total converts and any
        // overshoot is discarded.
        if (total < XP_THRESHOLD) {
            return;
        }

        // The charge is cleared before the block changes, so a later charge at this position
        // starts from zero.
        data.remove(pos);
        level.setBlockAndUpdate(pos, Blocks.SCULK_CATALYST.defaultBlockState());
        SyveNia.LOGGER.info("[SyveNia] sculk catalyst bootstrapped at {} ({} XP)", pos, total);
        GhostAdvancements.grantAll(level, "sculk_awakening");
    }

    /**
     * Every {@link #AMBIENT_INTERVAL} ticks, emits sculk souls above each loaded charge
     * that has reached {@link #PARTICLE_THRESHOLD}.
     */
    public static void tick(MinecraftServer server) {
        // Runs on ticks divisible by 40, which is every two seconds at 20 ticks per second.
        if (!SyveNiaWorldConfig.isSculkCatalystBootstrap()
                || server.getTickCount() % AMBIENT_INTERVAL != 0) {
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            // Levels that never had a charge stay without saved data.
            BootstrapData data = level.getDataStorage().get(TYPE);
            if (data == null || data.charging.isEmpty()) {
                continue;
            }
            for (Map.Entry<BlockPos, Integer> charge : data.charging.entrySet()) {
                // A charge of 150 XP emits nothing, while 200 or more does.
                if (charge.getValue() < PARTICLE_THRESHOLD) {
                    continue;
                }
                BlockPos pos = charge.getKey();
                // Skip charges in unloaded chunks.
                if (!level.isLoaded(pos)) {
                    continue;
                }
                // Two particles, centred on the block and just above its top face, with a small
                // horizontal spread and zero speed.
                level.sendParticles(ParticleTypes.SCULK_SOUL,
                        pos.getX() + 0.5, pos.getY() + 1.15, pos.getZ() + 0.5,
                        2, 0.25, 0.1, 0.25, 0.0);
            }
        }
    }

    /** Discards a pending charge when the block at {@code pos} is replaced. */
    public static void onBlockReplaced(Level level, BlockPos pos) {
        // Only server levels hold charges.
        if (!SyveNiaWorldConfig.isSculkCatalystBootstrap() || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        BootstrapData data = serverLevel.getDataStorage().get(TYPE);
        if (data == null || data.charging.isEmpty()) {
            return;
        }
        // A null result means no charge was pending, so nothing is logged.
        Integer dissolved = data.remove(pos);
        if (dissolved != null) {
            SyveNia.LOGGER.info("[SyveNia] sculk charge discarded at {} ({} XP, block replaced)", pos, dissolved);
        }
    }

    /** Position of the catalyst most recently recorded as spreading on this thread. */
    private static final ThreadLocal<BlockPos> SPREADING_CATALYST = new ThreadLocal<>();

    /** Records which catalyst is currently spreading, for {@link #shriekerCanSummon}. */
    public static void rememberSpreadingCatalyst(BlockPos pos) {
        // The position is stored immutable so a caller's mutable position cannot change it
        // afterwards.
        SPREADING_CATALYST.set(pos.immutable());
    }

    /**
     * Whether a shrieker may summon: only in the deep dark, and only while the spreading
     * catalyst lies inside an ancient city.
     */
    public static boolean shriekerCanSummon(LevelAccessor level, BlockPos pos) {
        // With the feature off, no shrieker may summon.
        if (!SyveNiaWorldConfig.isSculkCatalystBootstrap()) {
            return false;
        }
        BlockPos catalyst = SPREADING_CATALYST.get();
        // With no catalyst recorded on this thread, summoning is refused.
        if (catalyst == null || !(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        // The biome is tested at the shrieker, but the city is tested at the catalyst.
        if (!serverLevel.getBiome(pos).is(Biomes.DEEP_DARK)) {
            return false;
        }
        // If the structure registry has no ancient city, no shrieker may summon.
        Structure city = serverLevel.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getOptional(BuiltinStructures.ANCIENT_CITY).orElse(null);
        return city != null
                && serverLevel.structureManager().getStructureAt(catalyst, city).isValid();
    }
}
