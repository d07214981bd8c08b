package syvenia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A warden's sonic boom passing through chests inside an ancient city may convert one
 * item per conversion kind: a book into an enchanted book, an amethyst shard into an echo
 * shard, or a music disc into disc fragment 5.
 */
public final class SonicBoomEnchanting {
    /**
     * Each kind is rolled separately on every boom, so one boom can convert up to three items.
     */
    private enum Conversion {
        BOOK("book -> enchanted book"),
        ECHO_SHARD("amethyst shard -> echo shard"),
        DISC_FRAGMENT("music disc -> disc fragment 5");

        /**
         * Used only in log messages.
         */
        final String label;

        Conversion(String label) {
            this.label = label;
        }

        boolean matches(ItemStack stack) {
            return switch (this) {
                // Enchanted books are a different item, so converted books never match again.
                case BOOK -> stack.is(Items.BOOK);
                case ECHO_SHARD -> stack.is(Items.AMETHYST_SHARD);
                // Any jukebox-playable item except disc 5 counts as a disc.
                case DISC_FRAGMENT -> stack.has(DataComponents.JUKEBOX_PLAYABLE)
                        && !stack.is(Items.MUSIC_DISC_5);
            };
        }
    }

    /** Chance that a selected candidate is actually converted. */
    private static final float CONVERT_CHANCE = 1.0f / 3.0f;

    /** A matching item: the chest's halves, the half holding it and its slot. */
    private record Candidate(List<ChestBlockEntity> halves, ChestBlockEntity half, int slot) {
    }

    /**
     * Collects the ancient-city chests crossed by the boom from the warden's chest to the
     * target's eyes and rolls each conversion kind over them.
     */
    public static void onSonicBoom(Warden warden, ServerLevel level, LivingEntity target) {
        if (!SyveNiaWorldConfig.isSonicBoomEnchanting()) {
            return;
        }
        var city = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getOptional(BuiltinStructures.ANCIENT_CITY).orElse(null);
        if (city == null) {
            return;
        }
        // The boom starts at the warden's chest attachment, placed using its current yaw.
        Vec3 origin = warden.position().add(warden.getAttachments()
                .get(EntityAttachment.WARDEN_CHEST, 0, warden.getYRot()));
        List<List<ChestBlockEntity>> crossed = collectPierced(level, city, origin, target.getEyePosition());
        if (crossed.isEmpty()) {
            return;
        }

        for (Conversion kind : Conversion.values()) {
            rollConversion(level, kind, crossed);
        }
    }

    /** Every chest in the loaded chunks under the boom's path that the boom crosses. */
    private static List<List<ChestBlockEntity>> collectPierced(ServerLevel level, Structure city, Vec3 from, Vec3 to) {
        // Floor before shifting keeps negatives right: x = -0.5 floors to -1, which is chunk -1,
        // not 0.
        int minCx = Mth.floor(Math.min(from.x, to.x)) >> 4;
        int maxCx = Mth.floor(Math.max(from.x, to.x)) >> 4;
        int minCz = Mth.floor(Math.min(from.z, to.z)) >> 4;
        int maxCz = Mth.floor(Math.max(from.z, to.z)) >> 4;

        // Shared across all chunks, so a double chest is counted once even when its halves sit in
        // different chunks.
        Set<BlockPos> seen = new HashSet<>();
        List<List<ChestBlockEntity>> crossed = new ArrayList<>();
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // getChunkNow returns null for chunks that are not loaded, so the boom never loads
                // chunks.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) {
                    continue;
                }
                // Iterate over a copy of the chunk's block entities.
                for (BlockEntity entity : List.copyOf(chunk.getBlockEntities().values())) {
                    // The state check leaves out trapped chests, which share this block entity
                    // type.
                    if (entity instanceof ChestBlockEntity seed && seed.getBlockState().is(Blocks.CHEST)) {
                        List<ChestBlockEntity> piece = collectPiercedChest(level, city, seed, from, to, seen);
                        if (piece != null) {
                            crossed.add(piece);
                        }
                    }
                }
            }
        }
        return crossed;
    }

    /**
     * A double chest is treated as one piece with the union of both halves' boxes. Returns
     * null when the chest was already seen, the boom misses it, or no half lies in the city.
     */
    private static List<ChestBlockEntity> collectPiercedChest(ServerLevel level, Structure city,
            ChestBlockEntity seed, Vec3 from, Vec3 to, Set<BlockPos> seen) {
        BlockPos pos = seed.getBlockPos();
        // Already taken as the other half of a double chest, or as a seed.
        if (!seen.add(pos)) {
            return null;
        }
        List<ChestBlockEntity> halves = new ArrayList<>(2);
        halves.add(seed);
        AABB box = new AABB(pos);

        BlockState state = seed.getBlockState();
        if (state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos neighbor = pos.relative(ChestBlock.getConnectedDirection(state));
            // If the neighbour is not a plain chest, the seed is treated as a single chest.
            if (level.getBlockEntity(neighbor) instanceof ChestBlockEntity other
                    && other.getBlockState().is(Blocks.CHEST)) {
                // Marked seen so the neighbour is not processed again as its own seed.
                seen.add(neighbor);
                halves.add(other);
                // The union of both halves forms a two-block box.
                box = box.minmax(new AABB(neighbor));
            }
        }
        // The endpoint checks cover a warden or target standing inside the box, where clipping
        // alone need not report a hit.
        if (!box.contains(from) && !box.contains(to) && box.clip(from, to).isEmpty()) {
            return null;
        }
        // One half inside the city is enough to include the whole chest.
        for (ChestBlockEntity half : halves) {
            if (level.structureManager().getStructureAt(half.getBlockPos(), city).isValid()) {
                return halves;
            }
        }
        return null;
    }

    private static void rollConversion(ServerLevel level, Conversion kind, List<List<ChestBlockEntity>> crossed) {
        // One candidate per crossed chest; a single one of them is picked at random.
        List<Candidate> candidates = new ArrayList<>();
        for (List<ChestBlockEntity> piece : crossed) {
            Candidate found = findInput(kind, piece);
            if (found != null) {
                candidates.add(found);
            }
        }
        if (candidates.isEmpty()) {
            return;
        }
        // Uniform pick among the chests holding an input. With 3 candidates, each has a 1 in 3
        // chance.
        Candidate chosen = candidates.get(level.getRandom().nextInt(candidates.size()));
        BlockPos rolled = chosen.half().getBlockPos();

        // nextFloat is in [0, 1), so the roll passes one time in three. With 3 candidates, a given
        // chest converts with a chance of 1 in 9.
        if (level.getRandom().nextFloat() >= CONVERT_CHANCE) {
            SyveNia.LOGGER.info("[SyveNia] sonic boom pierced {} chest(s) for {}, rolled at {} (roll failed)",
                    candidates.size(), kind.label, rolled);
            return;
        }

        ItemStack converted = switch (kind) {
            case BOOK -> enchantBook(level);
            case ECHO_SHARD -> new ItemStack(Items.ECHO_SHARD);
            case DISC_FRAGMENT -> new ItemStack(Items.DISC_FRAGMENT_5);
        };
        if (converted == null) {
            return; // enchantment or tag missing from the registry
        }

        convertItem(level, chosen, converted);
        SyveNia.LOGGER.info("[SyveNia] sonic boom pierced {} chest(s) for {}, converted at {} -> {}",
                candidates.size(), kind.label, rolled, converted);

        // Advancements are granted only after a successful conversion: the shared one plus one per
        // kind.
        GhostAdvancements.grantAll(level, "sonic_boom_transmutation");
        switch (kind) {
            case BOOK -> GhostAdvancements.grantAll(level, "sonic_boom_enchanting");
            case ECHO_SHARD -> GhostAdvancements.grantAll(level, "echo_transmutation");
            case DISC_FRAGMENT -> GhostAdvancements.grantAll(level, "disc_fragment_transmutation");
        }
    }

    /** The first slot in the chest's halves holding an input for this conversion. */
    private static Candidate findInput(Conversion kind, List<ChestBlockEntity> halves) {
        // The seed half is scanned first, and the first matching slot wins.
        for (ChestBlockEntity chest : halves) {
            for (int i = 0; i < chest.getContainerSize(); i++) {
                if (kind.matches(chest.getItem(i))) {
                    return new Candidate(halves, chest, i);
                }
            }
        }
        return null;
    }

    /**
     * Converts one item of the candidate's stack. A single item is replaced in place;
     * otherwise the stack shrinks by one and the result goes into the first empty slot of
     * either half, or is dropped above the chest.
     */
    private static void convertItem(ServerLevel level, Candidate found, ItemStack result) {
        ChestBlockEntity chest = found.half();
        ItemStack current = chest.getItem(found.slot());

        // A lone item is swapped in place, so no free slot is needed.
        if (current.getCount() == 1) {
            chest.setItem(found.slot(), result);
            return;
        }
        // shrink edits the stack directly, so the chest is marked changed explicitly.
        current.shrink(1);
        chest.setChanged();

        // The shrunk slot still holds at least one item, so it is never picked as the empty slot.
        for (ChestBlockEntity piece : found.halves()) {
            for (int i = 0; i < piece.getContainerSize(); i++) {
                if (piece.getItem(i).isEmpty()) {
                    piece.setItem(i, result);
                    return;
                }
            }
        }
        BlockPos pos = chest.getBlockPos();
        // Dropped half a block above the top of the chest when both halves are full.
        Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, result);
    }

    private static ItemStack enchantBook(ServerLevel level) {
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);

        // 3 in 8: swift sneak; otherwise any enchantment from the random-loot tag.
        EnchantRandomlyFunction.Builder options;
        // nextInt(8) gives 0 to 7, so values 0, 1 and 2 select swift sneak, a chance of 3 in 8.
        if (level.getRandom().nextInt(8) < 3) {
            Holder<Enchantment> swift = enchantments.get(Enchantments.SWIFT_SNEAK).orElse(null);
            if (swift == null) {
                return null;
            }
            // Swift sneak is the only option, so the function picks just its level.
            options = EnchantRandomlyFunction.randomEnchantment().withEnchantment(swift);
        } else {
            HolderSet<Enchantment> pool = enchantments.get(EnchantmentTags.ON_RANDOM_LOOT).orElse(null);
            if (pool == null) {
                return null;
            }
            options = EnchantRandomlyFunction.randomEnchantment().withOptions(pool);
        }
        LootItemFunction function = options.build();

        // The enchant function reads no entity or position, so an empty parameter set is enough.
        LootParams none = new LootParams.Builder(level).create(LootContextParamSets.EMPTY);
        LootContext context = new LootContext.Builder(none).create(Optional.empty());
        // Applied to a plain book, the function produces an enchanted book.
        return function.apply(new ItemStack(Items.BOOK), context);
    }

    private SonicBoomEnchanting() {
    }
}
