/*
 * Tracks and restores mineshafts in levels that use the void chunk generator, by regenerating each
 * shaft from the world seed instead of reading placed blocks. When a player carrying a recovery
 * compass opens a map, the nearest mineshaft start within the search radius is found by replaying
 * structure placement. It is then stored per player in level saved data, and the snapshot of
 * attuned shafts is rebuilt. Using an Echo Shard while riding a moving minecart regenerates that
 * start, orders its unsettled pieces by distance from the cart, and replays the nearest one within
 * range. Before the blocks go down, the cart and rider are moved clear if the piece would replace
 * their rail or bury them. Restored and skipped pieces and the spawners they place are persisted,
 * and the spawner set drives the cave spider advancement.
 */
package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import syvenia.worldgen.VoidChunkGenerator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.structures.MineshaftStructure;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Restores mineshaft pieces with an Echo Shard while riding a minecart, one
 * piece at a time, nearest first. The shaft is regenerated from the world seed.
 */
public final class MineshaftRevival {

    /** Radius, in chunks, searched around the player for mineshafts. */
    public static final int SEARCH_RADIUS_CHUNKS = 16;
    /** Farthest a piece may be from the cart to be restored. */
    public static final double RESTORE_DISTANCE = 16.0D;
    /** Carts slower than this count as standing still. */
    public static final double MIN_CART_SPEED = 0.05D;
    /** Chance that a restoring shard shatters, as 1 in N. */
    public static final int SHARD_SHATTER_ONE_IN = 5;

    /** Radius searched for a safe rail to move the cart to. */
    private static final int EVACUATE_RADIUS = 24;
    /** Most blocks the cart may be lifted straight up to find free air. */
    private static final int LIFT_RANGE = 32;
    /** Height above a rail block at which the cart is placed. */
    private static final double RAIL_SEAT = 0.1D;

    /** An attuned mineshaft, cached so readers need no data storage lookup. */
    public record Attuned(ResourceKey<Level> dimension, long startChunk, BoundingBox box, AABB aabb) {}

    /** Written on the server thread; volatile so other threads see the latest list. */
    private static volatile List<Attuned> snapshot = List.of();

    /**
     * Structure lookup cache, keyed by dimension and the chunk holding the start.
     * Empty means nothing generates there.
     */
    private record CandidateKey(ResourceKey<Level> dimension, long chunk) {}

    /**
     * A structure chosen for a chunk together with its registry id and regenerated start; only
     * built when the start exists and the holder has a key.
     */
    private record Generated(Structure structure, Identifier id, StructureStart start) {}

    /**
     * Memo of every chunk looked up, including misses stored as Optional.empty so they are not
     * regenerated again; entries are removed only by clear().
     */
    private static final Map<CandidateKey, Optional<Generated>> CANDIDATES = new HashMap<>();

    /**
     * startChunk is the packed chunk coordinate of the start, and distance is the horizontal block
     * distance from the player to the start's bounding box.
     */
    private record Nearest(Generated generated, long startChunk, double distance) {}

    /**
     * index is the piece's position in the start's piece list, used as a tie-breaker and saved in
     * PieceEntry; distance is the 3D block distance from the cart to the piece box.
     */
    private record ByDistance(int index, StructurePiece piece, double distance) {}

    /**
     * Stored in each level's own data storage and decoded with RevivalData.CODEC; the no-arg
     * constructor supplies the empty instance that computeIfAbsent creates.
     */
    private static final SavedDataType<RevivalData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ghost_sky", "mineshaft_revival"),
            RevivalData::new, RevivalData.CODEC, DataFixTypes.LEVEL);

    private MineshaftRevival() {}

    public static void init() {
        // Registers one listener; calling init again would register a second one.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            // Client-side calls and non-server players pass so other handlers and normal item use
            // still run.
            if (level.isClientSide() || !(player instanceof ServerPlayer sp)) {
                return InteractionResult.PASS;
            }
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.is(Items.ECHO_SHARD)) {
                return InteractionResult.PASS;
            }
            // SUCCESS_SERVER is returned only when a piece was actually restored; every refusal
            // passes.
            return onEchoShardUsed(sp, hand, stack)
                    ? InteractionResult.SUCCESS_SERVER
                    : InteractionResult.PASS;
        });
    }

    /** Drops all cached structure lookups and the attuned snapshot. */
    public static void clear() {
        // After this, each chunk searched is regenerated on its next lookup.
        CANDIDATES.clear();
        snapshot = List.of();
    }

    /** Rebuilds the attuned snapshot from saved data. */
    public static void load(MinecraftServer server) {
        rebuildSnapshot(server);
    }

    /** Attuned shafts across all dimensions. */
    public static List<Attuned> attuned() {
        // The returned list is never mutated; rebuildSnapshot swaps in a whole new immutable list
        // instead.
        return snapshot;
    }

    /* --- attunement --- */

    public static void onMapOpened(ServerPlayer player) {
        // Attunement is skipped entirely unless the world config enables revival, the level uses
        // the void generator, and the player carries a recovery compass.
        if (!SyveNiaWorldConfig.isMineshaftRevival()) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)
                || !(level.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) {
            return;
        }
        // Only players carrying a recovery compass can attune.
        if (!player.getInventory().contains(stack -> stack.is(Items.RECOVERY_COMPASS))) {
            return;
        }

        Nearest nearest = nearestMineshaft(level, player.position());
        if (nearest == null) {
            player.sendSystemMessage(Component.translatable(
                    "message.ghost_sky.mineshaft.none", SEARCH_RADIUS_CHUNKS), true);
            return;
        }

        // The whole start's box is kept, and its center is used only for the coordinates in the
        // message.
        BoundingBox box = nearest.generated().start().getBoundingBox();
        BlockPos center = box.getCenter();
        // Rounded to whole blocks for display, e.g. 12.6 becomes 13.
        int blocks = (int) Math.round(nearest.distance());

        // computeIfAbsent creates the data if needed so the new attunement can be saved, unlike
        // the restore path which only reads.
        RevivalData data = level.getDataStorage().computeIfAbsent(TYPE);
        RevivalData.AttunedEntry attuned = data.attuned(player.getUUID());
        // Re-attuning to the same start writes nothing, plays a quieter, higher-pitched lock
        // sound, and still grants the advancement.
        if (attuned != null && attuned.startChunk() == nearest.startChunk()) {
            level.playSound(null, player.blockPosition(), SoundEvents.LODESTONE_COMPASS_LOCK,
                    SoundSource.PLAYERS, 0.6F, 1.2F);
            player.sendSystemMessage(Component.translatable(
                    "message.ghost_sky.mineshaft.attuned_same",
                    center.getX(), center.getZ(), blocks), true);
            GhostAdvancements.grant(player, "mineshaft_detected");
            return;
        }

        // Replaces any earlier attunement of this player, in this level, with the new start.
        data.setAttuned(new RevivalData.AttunedEntry(player.getUUID(), nearest.startChunk(),
                nearest.generated().id(), box));
        // The snapshot covers all levels, so it is rebuilt from saved data rather than patched
        // with this one entry.
        rebuildSnapshot(level.getServer());

        level.playSound(null, player.blockPosition(), SoundEvents.LODESTONE_COMPASS_LOCK,
                SoundSource.PLAYERS, 1.0F, 1.0F);
        player.sendSystemMessage(Component.translatable(
                "message.ghost_sky.mineshaft.attuned", center.getX(), center.getZ(), blocks), true);
        GhostAdvancements.grant(player, "mineshaft_detected");

        SyveNia.LOGGER.info("[SyveNia] {} attuned to {} at {} ({} pieces, {})",
                player.getName().getString(), nearest.generated().id(),
                ChunkPos.unpack(nearest.startChunk()), nearest.generated().start().getPieces().size(), box);
    }

    /**
     * The mineshaft whose bounding box is horizontally nearest the player,
     * searched within {@link #SEARCH_RADIUS_CHUNKS} chunks.
     */
    private static Nearest nearestMineshaft(ServerLevel level, Vec3 pos) {
        ChunkGeneratorStructureState gen = level.getChunkSource().getGeneratorState();
        // Player block coordinates become chunk coordinates by flooring, then shifting right by
        // four, e.g. x = -0.5 floors to -1, which lies in chunk -1.
        int centerX = SectionPos.blockToSectionCoord(Mth.floor(pos.x));
        int centerZ = SectionPos.blockToSectionCoord(Mth.floor(pos.z));

        Nearest best = null;
        for (var setHolder : gen.possibleStructureSets()) {
            StructureSet set = setHolder.value();
            // Only random-spread placements can answer isStructureChunk here, so sets placed any
            // other way are not searched.
            if (!(set.placement() instanceof RandomSpreadStructurePlacement spread)) {
                continue;
            }

            // Only sets that can place a mineshaft are searched.
            boolean mineshaft = false;
            for (var entry : set.structures()) {
                mineshaft |= entry.structure().value() instanceof MineshaftStructure;
            }
            if (!mineshaft) {
                continue;
            }

            // Scans a 33 by 33 chunk square (1089 chunks) per matching set; only chunks the
            // placement accepts reach the cached generation step.
            for (int cx = centerX - SEARCH_RADIUS_CHUNKS; cx <= centerX + SEARCH_RADIUS_CHUNKS; cx++) {
                for (int cz = centerZ - SEARCH_RADIUS_CHUNKS; cz <= centerZ + SEARCH_RADIUS_CHUNKS; cz++) {
                    if (!spread.isStructureChunk(gen, cx, cz)) {
                        continue;
                    }
                    Generated generated = candidate(level, set, new ChunkPos(cx, cz));
                    // A set may hold other structures too, and the weighted pick for this chunk
                    // may land on one of them, so the result is checked again.
                    if (generated == null || !(generated.structure() instanceof MineshaftStructure)) {
                        continue;
                    }
                    // Measured to the box edge, so a player standing over the shaft gets 0.
                    double distance = horizontalDistance(pos, generated.start().getBoundingBox());
                    // Strict comparison keeps the first start found on ties: earlier set, then
                    // smaller cx, then smaller cz.
                    if (best == null || distance < best.distance()) {
                        best = new Nearest(generated, ChunkPos.pack(cx, cz), distance);
                    }
                }
            }
        }
        return best;
    }

    /**
     * Returns the cached result for this dimension and chunk, generating and storing it on the
     * first request. The set is not part of the key, so a chunk first resolved for one set returns
     * that result for any other set.
     */
    private static Generated candidate(ServerLevel level, StructureSet set, ChunkPos chunk) {
        CandidateKey key = new CandidateKey(level.dimension(), chunk.pack());
        Optional<Generated> cached = CANDIDATES.get(key);
        // A null map value means never looked up, while an empty Optional means looked up with
        // nothing generating.
        if (cached != null) {
            return cached.orElse(null);
        }

        Generated resolved = selectAndGenerate(level, set, chunk);
        CANDIDATES.put(key, Optional.ofNullable(resolved));
        return resolved;
    }

    /** Weighted pick as in world generation; structures that fail to generate are dropped and the roll repeats. */
    private static Generated selectAndGenerate(ServerLevel level, StructureSet set, ChunkPos chunk) {
        List<StructureSet.StructureSelectionEntry> structures = set.structures();
        // A single-entry set needs no weighted roll.
        if (structures.size() == 1) {
            return generate(level, structures.get(0).structure(), chunk);
        }
        List<StructureSet.StructureSelectionEntry> remaining = new ArrayList<>(structures);
        // A fresh random is seeded from the world seed and chunk coordinates, so the same chunk
        // always produces the same sequence of rolls.
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureSeed(level.getSeed(), chunk.x(), chunk.z());
        while (!remaining.isEmpty()) {
            // The total is recomputed each round because failed entries have been removed.
            int total = 0;
            for (var entry : remaining) {
                total += entry.weight();
            }
            // Walks the cumulative weights, e.g. weights 3 and 1 give total 4: a pick of 0 to 2
            // drops below zero on the first entry, while a pick of 3 reaches 0 after it and -1
            // after the second, choosing the second.
            int pick = random.nextInt(total);
            // Fallback choice if subtracting every weight never takes the pick below zero.
            var chosen = remaining.get(remaining.size() - 1);
            for (var entry : remaining) {
                pick -= entry.weight();
                if (pick < 0) {
                    chosen = entry;
                    break;
                }
            }
            Generated generated = generate(level, chosen.structure(), chunk);
            if (generated != null) {
                return generated;
            }
            // A structure that does not generate is removed and the roll repeats over the rest,
            // continuing the same random sequence.
            remaining.remove(chosen);
        }
        // Reached only when every structure in the set failed to generate here.
        return null;
    }

    private static Generated generate(ServerLevel level, Holder<Structure> holder, ChunkPos chunk) {
        StructureStart start = MineshaftReplay.regenerate(level, holder.value(), chunk);
        if (start == null) {
            return null;
        }
        // A holder without a registry key counts as not generating, since the id is what
        // attunement saves.
        Identifier id = holder.unwrapKey().map(key -> key.identifier()).orElse(null);
        if (id == null) {
            return null;
        }
        return new Generated(holder.value(), id, start);
    }

    /**
     * Horizontal gap from the point to the box; BoundingBox maxima are inclusive block
     * coordinates, so +1 gives the far face. E.g. minX 10, maxX 20: x = 25 gives 4, x = 15 gives
     * 0.
     */
    private static double horizontalDistance(Vec3 pos, BoundingBox box) {
        double dx = Math.max(0, Math.max(box.minX() - pos.x, pos.x - (box.maxX() + 1)));
        double dz = Math.max(0, Math.max(box.minZ() - pos.z, pos.z - (box.maxZ() + 1)));
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Same as horizontalDistance with the vertical axis added, used for the cart-to-piece
     * distance.
     */
    private static double distanceTo(Vec3 pos, BoundingBox box) {
        double dx = Math.max(0, Math.max(box.minX() - pos.x, pos.x - (box.maxX() + 1)));
        double dy = Math.max(0, Math.max(box.minY() - pos.y, pos.y - (box.maxY() + 1)));
        double dz = Math.max(0, Math.max(box.minZ() - pos.z, pos.z - (box.maxZ() + 1)));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /* --- restoration --- */

    private static boolean onEchoShardUsed(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        if (!SyveNiaWorldConfig.isMineshaftRevival()) {
            return false;
        }
        if (!(player.level() instanceof ServerLevel level)
                || !(player.getVehicle() instanceof AbstractMinecart cart)) {
            return false;
        }
        if (!(level.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) {
            return false;
        }

        // Only reads the data, so using a shard never creates it; absent data counts as not
        // attuned.
        RevivalData data = level.getDataStorage().get(TYPE);
        RevivalData.AttunedEntry attuned = data == null ? null : data.attuned(player.getUUID());
        if (attuned == null) {
            hint(player, "message.ghost_sky.mineshaft.not_attuned");
            return false;
        }
        // The cart must be on rails and have moved at least MIN_CART_SPEED blocks since the last
        // tick.
        if (!cart.isOnRails() || speed(cart) < MIN_CART_SPEED) {
            hint(player, "message.ghost_sky.mineshaft.not_moving");
            return false;
        }

        // Looks the structure up by the id saved at attunement; if that id is missing from the
        // registry the use fails silently.
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(attuned.structure());
        if (structure == null) {
            return false;
        }
        // Regenerated from the saved start chunk on every use, bypassing the search cache.
        StructureStart start = MineshaftReplay.regenerate(level, structure, ChunkPos.unpack(attuned.startChunk()));
        if (start == null) {
            SyveNia.LOGGER.warn("[SyveNia] attuned mineshaft {} at {} does not regenerate",
                    attuned.structure(), ChunkPos.unpack(attuned.startChunk()));
            return false;
        }

        // Unsettled pieces, nearest to the cart first.
        Vec3 cartPos = cart.position();
        List<ByDistance> ordered = new ArrayList<>();
        List<StructurePiece> pieces = start.getPieces();
        for (int i = 0; i < pieces.size(); i++) {
            StructurePiece piece = pieces.get(i);
            // Settled status is keyed by start chunk and box, not by index, so ordering is based
            // only on geometry.
            if (!data.isSettled(attuned.startChunk(), piece.getBoundingBox())) {
                ordered.add(new ByDistance(i, piece, distanceTo(cartPos, piece.getBoundingBox())));
            }
        }
        // Every piece of the shaft is already restored or skipped.
        if (ordered.isEmpty()) {
            hint(player, "message.ghost_sky.mineshaft.all_restored");
            return false;
        }
        // Ties in distance fall back to list order so the choice is repeatable.
        ordered.sort(Comparator.comparingDouble(ByDistance::distance).thenComparingInt(ByDistance::index));

        for (ByDistance entry : ordered) {
            // The list is sorted ascending, so once one piece is out of range every later piece is
            // too.
            if (entry.distance() > RESTORE_DISTANCE) {
                break;
            }
            BoundingBox piece = entry.piece().getBoundingBox();
            // A piece that cannot be planned ends the whole use with a warning; farther pieces are
            // not tried.
            MineshaftReplay.Plan plan = MineshaftReplay.plan(level, structure, attuned.startChunk(), piece);
            if (plan == null) {
                SyveNia.LOGGER.warn("[SyveNia] mineshaft piece #{} {} could not be replayed",
                        entry.index(), piece);
                return false;
            }
            if (plan.isEmpty()) {
                // Nothing to place; record it so it is not offered again.
                data.markSkipped(new RevivalData.PieceEntry(attuned.startChunk(), entry.index(), piece));
                SyveNia.LOGGER.info("[SyveNia] mineshaft piece #{} {} places nothing in vanilla, recorded as skipped",
                        entry.index(), piece);
                // Moves on to the next nearest piece in the same use, so one use can record
                // several skipped pieces before restoring one.
                continue;
            }

            // Final block states are predicted before any are placed so the retreat check can test
            // the cart and rider against blocks that do not exist yet; it must run before apply.
            MineshaftReplay.Placement placement = MineshaftReplay.predict(level, plan);
            retreatBefore(level, player, cart, placement, piece);

            MineshaftReplay.Result result = MineshaftReplay.apply(level, plan, placement);
            // Marked restored after apply, whatever counts the result reports.
            data.markRestored(new RevivalData.PieceEntry(attuned.startChunk(), entry.index(), piece));
            data.addSpawners(result.spawners());

            // nextInt(5) == 0 gives a 1 in 5 chance; the shard is consumed only when it shatters.
            boolean shattered = level.getRandom().nextInt(SHARD_SHATTER_ONE_IN) == 0;
            if (shattered) {
                stack.consume(1, player);
            }

            // Checked against the world as now built; evacuate then gets no placement because the
            // blocks already exist.
            if (!settled(level, player, cart)) {
                SyveNia.LOGGER.warn("[SyveNia] {} still buried after mineshaft piece #{}, evacuating afterwards",
                        player.getName().getString(), entry.index());
                evacuate(level, player, cart, null, piece);
            }

            level.playSound(null, piece.getCenter(), SoundEvents.SCULK_CATALYST_BLOOM,
                    SoundSource.BLOCKS, 2.0F, 0.7F);
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                    SoundSource.PLAYERS, 1.0F, 0.9F);
            if (shattered) {
                level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_CLUSTER_BREAK,
                        SoundSource.PLAYERS, 1.0F, 0.8F);
            }

            player.sendSystemMessage(Component.translatable(shattered
                    ? "message.ghost_sky.mineshaft.restored_shattered"
                    : "message.ghost_sky.mineshaft.restored"), true);
            GhostAdvancements.grant(player, "mineshaft_piece_restored");

            SyveNia.LOGGER.info("[SyveNia] {} restored mineshaft piece #{} {} ({}): {} block(s), {} floor, {} kept, {} chest minecart(s), {} spawner(s), shard {}",
                    player.getName().getString(), entry.index(), pieceName(entry.piece()), piece,
                    result.placed(), result.floor(), result.kept(), result.minecarts(),
                    result.spawners().size(), shattered ? "shattered" : "kept");
            return true;
        }

        // Reached when the nearest unsettled piece is farther than RESTORE_DISTANCE, or when every
        // piece within range was skipped.
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.8F, 0.6F);
        player.sendSystemMessage(Component.translatable(
                "message.ghost_sky.mineshaft.no_piece", (int) RESTORE_DISTANCE), true);
        return false;
    }

    private static void hint(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key), true);
    }

    /**
     * Distance moved since the previous tick, vertical included, e.g. 0.03 blocks per tick is
     * below MIN_CART_SPEED and counts as standing still.
     */
    private static double speed(AbstractMinecart cart) {
        double dx = cart.getX() - cart.xo;
        double dy = cart.getY() - cart.yo;
        double dz = cart.getZ() - cart.zo;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Used only for logging: the registry path of the piece type, or the class name when the type
     * has no key.
     */
    private static String pieceName(StructurePiece piece) {
        Identifier id = BuiltInRegistries.STRUCTURE_PIECE.getKey(piece.getType());
        return id == null ? piece.getClass().getSimpleName() : id.getPath();
    }

    /**
     * Moves the cart and rider out of the way first if the piece would replace
     * the rail under the cart or bury them.
     */
    private static void retreatBefore(ServerLevel level, ServerPlayer player, AbstractMinecart cart,
                                      MineshaftReplay.Placement placement, BoundingBox piece) {
        // A null state means the replay leaves the cart's rail position untouched.
        BlockState planned = placement.stateAt(cart.getCurrentBlockPosOrRailBelow());
        // Planning a rail there keeps the cart in place; any other planned block counts as
        // replacing it.
        boolean railReplaced = planned != null && !(planned.getBlock() instanceof BaseRailBlock);
        if (!railReplaced && fits(level, cart, player, Vec3.ZERO, placement)) {
            return;
        }
        SyveNia.LOGGER.info("[SyveNia] mineshaft piece would {} {}, moving first",
                railReplaced ? "replace the rail under" : "bury", player.getName().getString());
        evacuate(level, player, cart, placement, piece);
    }

    /**
     * Moves the cart to the nearest rail where it and the rider fit, preferring
     * rails outside the piece; failing that, lifts the cart straight up. If
     * neither works, dismounts the player and lifts them clear, at most to just
     * above the piece.
     */
    private static void evacuate(ServerLevel level, ServerPlayer player, AbstractMinecart cart,
                                 MineshaftReplay.Placement placement, BoundingBox piece) {
        // The cart paths apply only while the player still rides this cart; otherwise the player
        // is lifted directly.
        if (player.getVehicle() == cart) {
            BlockPos from = cart.blockPosition();
            // Rails outside the piece are tried first so the cart leaves the area being rebuilt.
            BlockPos rail = nearestSafeRail(level, cart, player, placement, from,
                    p -> !piece.isInside(p));
            if (rail == null) {
                // Fall back to rails inside the piece.
                rail = nearestSafeRail(level, cart, player, placement, from, p -> true);
            }
            if (rail != null) {
                // Seats the cart centred on the rail block, RAIL_SEAT above its floor.
                moveCart(cart, player, new Vec3(rail.getX() + 0.5D, rail.getY() + RAIL_SEAT, rail.getZ() + 0.5D));
                SyveNia.LOGGER.info("[SyveNia] moved {}'s minecart to the rail at {}",
                        player.getName().getString(), rail);
                return;
            }

            // Lift is capped at LIFT_RANGE blocks and the level's max Y; the offset places the
            // cart's base at whole block y, e.g. a cart at 64.1 lifted to y = 65 moves by 0.9.
            int top = Math.min(from.getY() + LIFT_RANGE, level.getMaxY());
            for (int y = from.getY() + 1; y <= top; y++) {
                Vec3 to = new Vec3(0, y - cart.getY(), 0);
                if (fits(level, cart, player, to, placement)) {
                    moveCart(cart, player, cart.position().add(to));
                    SyveNia.LOGGER.info("[SyveNia] lifted {}'s minecart to y={}",
                            player.getName().getString(), y);
                    return;
                }
            }
            // No rail and no room above: the player is dismounted and falls through to the lift
            // below.
            player.stopRiding();
        }

        // Used when no free height is found up to just above the piece.
        double y = piece.maxY() + 1;
        AABB bb = player.getBoundingBox();
        for (int block = player.getBlockY(); block <= piece.maxY() + 1; block++) {
            // The player's box is shifted so its base sits at whole block height `block`; the
            // first height that is free and clear of planned blocks wins.
            AABB moved = bb.move(0, block - player.getY(), 0);
            if (level.noCollision(player, moved) && !hitsPlanned(level, moved, placement)) {
                y = block;
                break;
            }
        }
        // Only the height changes; x and z are kept.
        player.teleportTo(player.getX(), y, player.getZ());
        SyveNia.LOGGER.info("[SyveNia] dismounted {} and lifted to y={}",
                player.getName().getString(), y);
    }

    /** Whether the rider, and the cart if still riding, are free of collisions. */
    private static boolean settled(ServerLevel level, ServerPlayer player, AbstractMinecart cart) {
        if (player.getVehicle() == cart) {
            return fits(level, cart, player, Vec3.ZERO, null);
        }
        return level.noCollision(player, player.getBoundingBox());
    }

    /** Whether the cart and its rider would both be free at the given offset. */
    private static boolean fits(ServerLevel level, AbstractMinecart cart, ServerPlayer player, Vec3 move,
                                MineshaftReplay.Placement placement) {
        // Cart and rider are shifted by the same offset; each noCollision call excludes the entity
        // being tested.
        AABB cartBox = cart.getBoundingBox().move(move);
        AABB playerBox = player.getBoundingBox().move(move);
        return level.noCollision(cart, cartBox)
                && level.noCollision(player, playerBox)
                && !hitsPlanned(level, cartBox, placement)
                && !hitsPlanned(level, playerBox, placement);
    }

    /** Whether the box would hit a block the replay is about to place. */
    private static boolean hitsPlanned(ServerLevel level, AABB box, MineshaftReplay.Placement placement) {
        if (placement == null) {
            return false;
        }
        // Visits every block the box touches, flooring each corner, and tests only positions the
        // replay will change.
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            BlockState planned = placement.stateAt(pos);
            if (planned == null) {
                continue;
            }
            // bounds() is the enclosing box of the shape, so a shape with gaps is treated as its
            // full box.
            VoxelShape shape = planned.getCollisionShape(level, pos);
            if (!shape.isEmpty() && shape.bounds().move(pos).intersects(box)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a rail will be at this position after the replay. */
    private static boolean railAfter(ServerLevel level, BlockPos pos, MineshaftReplay.Placement placement) {
        // A planned state takes precedence; otherwise the block currently in the world decides.
        BlockState planned = placement == null ? null : placement.stateAt(pos);
        BlockState state = planned != null ? planned : level.getBlockState(pos);
        return state.getBlock() instanceof BaseRailBlock;
    }

    /**
     * The nearest position within {@link #EVACUATE_RADIUS} that will hold a rail
     * after the replay and where the cart and rider fit.
     */
    private static BlockPos nearestSafeRail(ServerLevel level, AbstractMinecart cart, ServerPlayer player,
                                            MineshaftReplay.Placement placement, BlockPos from,
                                            Predicate<BlockPos> allowed) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Scans a cube of 49 blocks per side, 117,649 positions, around the cart.
        for (BlockPos candidate : BlockPos.betweenClosed(from.offset(-EVACUATE_RADIUS, -EVACUATE_RADIUS, -EVACUATE_RADIUS),
                from.offset(EVACUATE_RADIUS, EVACUATE_RADIUS, EVACUATE_RADIUS))) {
            double dist = candidate.distSqr(from);
            // Cheap checks run first: positions no nearer than the best so far, or not allowed,
            // are skipped before the rail and collision tests; ties keep the first one found.
            if (dist >= bestDist || !allowed.test(candidate)) {
                continue;
            }
            if (!railAfter(level, candidate, placement)) {
                continue;
            }
            if (fits(level, cart, player, new Vec3(candidate.getX() + 0.5D, candidate.getY() + RAIL_SEAT,
                    candidate.getZ() + 0.5D).subtract(cart.position()), placement)) {
                // betweenClosed reuses one mutable position, so the kept result must be copied.
                best = candidate.immutable();
                bestDist = dist;
            }
        }
        return best;
    }

    private static void moveCart(AbstractMinecart cart, ServerPlayer player, Vec3 pos) {
        cart.snapTo(pos.x, pos.y, pos.z, cart.getYRot(), cart.getXRot());
        // Velocity is cleared so the cart does not keep moving from its old momentum.
        cart.setDeltaMovement(Vec3.ZERO);
        if (player.getVehicle() == cart) {
            // Moves the rider with the cart at once instead of waiting for the next tick.
            cart.positionRider(player);
        }
    }

    /* --- spawners --- */

    /** Grants the advancement when a cave spider spawns from a restored spawner. */
    public static void onSpawnerSpawned(ServerLevel level, BlockPos pos, Entity entity) {
        if (!(entity instanceof CaveSpider)) {
            return;
        }
        // Does nothing when no active world config is returned.
        if (SyveNiaWorldConfig.active() == null) {
            return;
        }
        RevivalData data = level.getDataStorage().get(TYPE);
        // Only reads the data; the position must exactly match one recorded by addSpawners.
        if (data != null && data.isRestoredSpawner(pos)) {
            // grantAll is called with the level, not with one player.
            GhostAdvancements.grantAll(level, "cave_spider_found");
        }
    }

    /* --- snapshot --- */

    private static void rebuildSnapshot(MinecraftServer server) {
        // Collects attuned entries from every level, tagged with that level's dimension, with each
        // AABB precomputed from its box.
        List<Attuned> all = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            RevivalData data = level.getDataStorage().get(TYPE);
            if (data == null) {
                continue;
            }
            for (RevivalData.AttunedEntry attuned : data.attuned.values()) {
                all.add(new Attuned(level.dimension(), attuned.startChunk(), attuned.box(), AABB.of(attuned.box())));
            }
        }
        // Published only once fully built, as a single immutable list.
        snapshot = List.copyOf(all);
    }

    /* --- persistence --- */

    public static final class RevivalData extends SavedData {

        /**
         * Saved attunement: player, packed start chunk, structure id and the start's whole
         * bounding box.
         */
        record AttunedEntry(UUID player, long startChunk, Identifier structure, BoundingBox box) {
            static final Codec<AttunedEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                    UUIDUtil.CODEC.fieldOf("player").forGetter(AttunedEntry::player),
                    Codec.LONG.fieldOf("start_chunk").forGetter(AttunedEntry::startChunk),
                    Identifier.CODEC.fieldOf("structure").forGetter(AttunedEntry::structure),
                    BoundingBox.CODEC.fieldOf("box").forGetter(AttunedEntry::box)
            ).apply(i, AttunedEntry::new));
        }

        /**
         * index is saved for reference, but settled checks use only start chunk and box.
         */
        record PieceEntry(long startChunk, int index, BoundingBox box) {
            static final Codec<PieceEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                    Codec.LONG.fieldOf("start_chunk").forGetter(PieceEntry::startChunk),
                    Codec.INT.fieldOf("index").forGetter(PieceEntry::index),
                    BoundingBox.CODEC.fieldOf("box").forGetter(PieceEntry::box)
            ).apply(i, PieceEntry::new));
        }

        /** Pieces are keyed by their shaft and bounding box. */
        private record PieceKey(long startChunk, BoundingBox box) {}

        /**
         * Each list is optional and defaults to empty, so data missing a field still loads;
         * getters copy the live collections.
         */
        public static final Codec<RevivalData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                AttunedEntry.CODEC.listOf().optionalFieldOf("attuned", List.of())
                        .forGetter(d -> List.copyOf(d.attuned.values())),
                PieceEntry.CODEC.listOf().optionalFieldOf("restored", List.of())
                        .forGetter(d -> List.copyOf(d.restored)),
                PieceEntry.CODEC.listOf().optionalFieldOf("skipped", List.of())
                        .forGetter(d -> List.copyOf(d.skipped)),
                BlockPos.CODEC.listOf().optionalFieldOf("spawners", List.of())
                        .forGetter(d -> List.copyOf(d.spawners))
        ).apply(instance, RevivalData::new));

        /** Attuned mineshaft per player. */
        private final Map<UUID, AttunedEntry> attuned = new LinkedHashMap<>();
        /** Restored pieces, in the order they were restored. */
        private final List<PieceEntry> restored = new ArrayList<>();
        /** Pieces that place nothing in vanilla. */
        private final List<PieceEntry> skipped = new ArrayList<>();
        /** Keys of all restored and skipped pieces. */
        private final Set<PieceKey> settledKeys = new HashSet<>();
        /** Spawners placed by restored pieces. */
        private final Set<BlockPos> spawners = new LinkedHashSet<>();

        /**
         * Factory used by TYPE when no saved data exists yet.
         */
        public RevivalData() {}

        /**
         * settledKeys is not saved, so it is rebuilt here from both the restored and the skipped
         * lists.
         */
        private RevivalData(List<AttunedEntry> attuned, List<PieceEntry> restored,
                            List<PieceEntry> skipped, List<BlockPos> spawners) {
            for (AttunedEntry a : attuned) {
                this.attuned.put(a.player(), a);
            }
            for (PieceEntry piece : restored) {
                this.restored.add(piece);
                this.settledKeys.add(new PieceKey(piece.startChunk(), piece.box()));
            }
            for (PieceEntry piece : skipped) {
                this.skipped.add(piece);
                this.settledKeys.add(new PieceKey(piece.startChunk(), piece.box()));
            }
            this.spawners.addAll(spawners);
        }

        AttunedEntry attuned(UUID player) {
            return attuned.get(player);
        }

        /**
         * A player has at most one entry; a new one replaces the old, and setDirty marks the data
         * for saving.
         */
        void setAttuned(AttunedEntry entry) {
            attuned.put(entry.player(), entry);
            setDirty();
        }

        boolean isSettled(long startChunk, BoundingBox box) {
            return settledKeys.contains(new PieceKey(startChunk, box));
        }

        void markRestored(PieceEntry piece) {
            // add returns false for a key already settled, so a repeat is neither appended nor
            // saved, and a piece once skipped can never later be recorded as restored.
            if (settledKeys.add(new PieceKey(piece.startChunk(), piece.box()))) {
                restored.add(piece);
                setDirty();
            }
        }

        void markSkipped(PieceEntry piece) {
            if (settledKeys.add(new PieceKey(piece.startChunk(), piece.box()))) {
                skipped.add(piece);
                setDirty();
            }
        }

        boolean isRestoredSpawner(BlockPos pos) {
            return spawners.contains(pos);
        }

        void addSpawners(List<BlockPos> positions) {
            // Marks dirty only when at least one position is new.
            if (!positions.isEmpty() && spawners.addAll(positions)) {
                setDirty();
            }
        }
    }
}
