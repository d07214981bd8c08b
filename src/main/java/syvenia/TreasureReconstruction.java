package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

/**
 * Buried-treasure reconstruction: an empty map used inside a shipwreck that has a
 * map chest becomes a buried-treasure map (once per wreck), and a chest re-buried
 * at the centre of a buried-treasure site below sea level is refilled with
 * buried-treasure loot (once per site).
 */
public final class TreasureReconstruction {

    public static final int BOX_RADIUS_CHUNKS = 4;

    /** Structure ids of the shipwreck variants. */
    public static final Set<String> SHIPWRECKS = Set.of(
            "minecraft:shipwreck", "minecraft:shipwreck_beached");

    private TreasureReconstruction() {}

    /**
     * Turns the held empty map into a buried-treasure map when the player stands in
     * a shipwreck with a map chest whose map has not been taken yet. Returns null
     * when the use is not handled here.
     */
    public static InteractionResult useEmptyMap(Level level, Player player, InteractionHand hand) {
        // Returning null leaves the use to other handling; the map is only consumed once every
        // check below has passed.
        if (!(level instanceof ServerLevel serverLevel)
                || !SyveNiaWorldConfig.isTreasureReconstruction()) return null;
        BlockPos position = player.blockPosition();
        StructureStart wreck = shipwreckAt(serverLevel, position);
        if (wreck == null) return null;
        if (!hasMapChest(wreck)) {
            // Only wrecks generated with a map chest can chart a treasure.
            player.sendOverlayMessage(Component.translatable("message.ghost_sky.treasure.no_map_chest"));
            return null;
        }
        // The key is the wreck's start chunk, so every position inside one wreck maps to the same
        // entry.
        var key = ChunkPos.pack(wreck.getChunkPos().x(), wreck.getChunkPos().z());
        TreasureData data = serverLevel.getDataStorage().get(TYPE);
        // get() rather than computeIfAbsent() so that a plain lookup never creates saved data.
        if (data != null && data.isShipwreckUsed(key)) {
            player.sendOverlayMessage(Component.translatable("message.ghost_sky.treasure.map_taken"));
            return null;
        }
        // The radius is in chunks and is also shown to the player in the message.
        int radius = SEARCH_RADIUS;
        BlockPos treasure = serverLevel.findNearestMapStructure(
                StructureTags.ON_TREASURE_MAPS, position, radius, false);
        if (treasure == null) {
            SyveNia.LOGGER.info("[SyveNia] no buried treasure within {} chunks of {}", radius, position);
            player.sendOverlayMessage(Component.translatable(
                    "message.ghost_sky.treasure.none_nearby", radius));
            return null;
        }
        ItemStack held = player.getItemInHand(hand);
        // The item is read before consume() because an emptied stack no longer reports the map
        // item, and the stat would go to the wrong item.
        Item item = held.getItem();
        held.consume(1, player);
        player.awardStat(Stats.ITEM_USED.get(item));
        serverLevel.playSound(null, player, SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
                player.getSoundSource(), 1.0F, 1.0F);
        // The map is centred on the treasure at zoom MAP_ZOOM, with position tracking enabled.
        ItemStack map = MapItem.create(
                serverLevel, treasure.getX(), treasure.getZ(), MAP_ZOOM, true, true);
        MapItem.renderBiomePreviewMap(serverLevel, map);
        MapItemSavedData.addTargetDecoration(map, treasure, "+", MapDecorationTypes.RED_X);
        map.set(DataComponents.ITEM_NAME, Component.translatable("filled_map.buried_treasure"));
        // The wreck is marked only after a treasure was found and the map built, so a failed
        // search leaves it usable.
        serverLevel.getDataStorage().computeIfAbsent(TYPE).useShipwreck(key);
        SyveNia.LOGGER.info("[SyveNia] shipwreck at {} charted buried treasure at {}",
                wreck.getChunkPos(), treasure);
        // If the last map was used, the new map replaces it in the hand. Otherwise a copy goes to
        // the inventory and the untouched original is dropped when the inventory is full.
        if (held.isEmpty()) return InteractionResult.SUCCESS.heldItemTransformedTo(map);
        if (!player.getInventory().add(map.copy())) player.drop(map, false);
        return InteractionResult.SUCCESS;
    }

    /**
     * Called when a block has just been placed. Only placements at or below sea
     * level near the chunk-local centre (x,z in 8..10 with x or z equal to 9) are
     * considered. A chest placed at the exact centre is checked directly; a burying
     * block causes the chest positions it may cover to be checked.
     */
    public static void onBlockPlaced(Level level, BlockPos placed) {
        if (!(level instanceof ServerLevel serverLevel)
                || !SyveNiaWorldConfig.isTreasureReconstruction()) return;
        // The & 15 mask gives the chunk-local coordinate 0..15, also for negative positions: x =
        // -7 gives 9.
        int rx = placed.getX() & 15;
        int rz = placed.getZ() & 15;
        // This keeps only the local centre (9,9) and its four horizontal neighbours, such as (9,8)
        // or (10,9). A corner such as (8,8) touches no side of the centre.
        if (rx < 8 || rx > 10 || rz < 8 || rz > 10 || (rx != 9 && rz != 9)) return;
        // A block at sea level still passes here because it can bury a chest one block lower.
        // tryReconstruct itself requires the chest to be strictly below sea level.
        if (placed.getY() > serverLevel.getSeaLevel()) return;
        BlockState placedState = serverLevel.getBlockState(placed);
        if (placedState.is(Blocks.CHEST)) {
            // Only a chest at the chunk-local centre (9, 9) can be a buried-treasure chest.
            if (rx == 9 && rz == 9) tryReconstruct(serverLevel, placed);
            return;
        }
        if (!isBuryingBlock(placedState)) return;
        // below() handles a block laid on top of the chest, and the horizontal ones handle blocks
        // placed at its sides.
        for (BlockPos neighbour : new BlockPos[]{
                placed.below(), placed.north(), placed.south(), placed.west(), placed.east()}) {
            // Of the covered positions, only the one at local (9,9) can hold the chest.
            if ((neighbour.getX() & 15) == 9 && (neighbour.getZ() & 15) == 9) {
                tryReconstruct(serverLevel, neighbour);
            }
        }
    }

    /**
     * Refills the chest at {@code pos} with buried-treasure loot if it is below sea
     * level, buried, inside a valid buried-treasure structure, and its site has not
     * been claimed before.
     */
    private static void tryReconstruct(ServerLevel level, BlockPos pos) {
        // A chest exactly at sea level is rejected.
        if (pos.getY() >= level.getSeaLevel()) return;
        if (!level.getBlockState(pos).is(Blocks.CHEST)) return;
        if (!isBuried(level, pos)) return;
        // The chest's chunk must hold the start of a buried-treasure structure.
        Structure buriedTreasure = structureOf(level, BuiltinStructures.BURIED_TREASURE);
        if (buriedTreasure == null) return;
        // getChunkNow does not load the chunk, so a chest in an unloaded chunk is skipped. The >>
        // 4 shift floors negative coordinates correctly.
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) return;
        StructureStart origin = chunk.getStartForStructure(buriedTreasure);
        if (origin == null || !origin.isValid()) return;
        // Sites are keyed by chunk, so each chunk can be reconstructed at most once.
        long site = ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4);
        TreasureData data = level.getDataStorage().get(TYPE);
        if (data != null && data.isSiteClaimed(site)) return;
        // The loot table and seed are set here. The chest is marked changed so that they are
        // saved.
        if (!(level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest)) return;
        chest.setLootTable(BuiltInLootTables.BURIED_TREASURE);
        chest.setLootTableSeed(level.getRandom().nextLong());
        chest.setChanged();
        // The site is claimed only after the chest was given its loot table.
        level.getDataStorage().computeIfAbsent(TYPE).claimSite(site);
        spawnReconstructedParticles(level, pos);
        SyveNia.LOGGER.info("[SyveNia] buried treasure reconstructed at {}", pos);
        GhostAdvancements.grantAll(level, "buried_treasure_reconstruction");
    }

    /**
     * Buried means the block above the chest and its four horizontal neighbours
     * are all sand, gravel or suspicious gravel.
     */
    private static boolean isBuried(ServerLevel level, BlockPos pos) {
        // The block below the chest is not checked, only the block above and the four sides.
        for (BlockPos candidate : new BlockPos[]{
                pos.above(), pos.north(), pos.south(), pos.west(), pos.east()}) {
            if (!isBuryingBlock(level.getBlockState(candidate))) return false;
        }
        return true;
    }

    private static boolean isBuryingBlock(BlockState state) {
        return state.is(BlockTags.SAND)
                || state.is(Blocks.GRAVEL) || state.is(Blocks.SUSPICIOUS_GRAVEL);
    }

    /**
     * Happy-villager particles above the chest, at the first air or fluid block
     * from two to eight blocks up (two blocks up if none is found).
     */
    private static void spawnReconstructedParticles(ServerLevel level, BlockPos pos) {
        // This is the fallback used when the whole column from two to eight blocks up is solid.
        BlockPos spot = pos.above(2);
        // The loop checks seven blocks, from 2 to 8 inclusive.
        for (int height = 2; height <= 8; height++) {
            BlockPos column = pos.above(height);
            BlockState state = level.getBlockState(column);
            if (state.isAir() || !state.getFluidState().isEmpty()) {
                spot = column;
                break;
            }
        }
        // It sends 20 particles spread 0.5 blocks on each axis, with zero speed.
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                spot.getX() + 0.5, spot.getY() + 0.5, spot.getZ() + 0.5,
                20, 0.5, 0.5, 0.5, 0.0);
    }

    /**
     * The plain shipwreck is tried before the beached one, and the first valid start wins.
     */
    private static StructureStart shipwreckAt(ServerLevel level, BlockPos pos) {
        for (ResourceKey<Structure> key : List.of(
                BuiltinStructures.SHIPWRECK, BuiltinStructures.SHIPWRECK_BEACHED)) {
            Structure structure = structureOf(level, key);
            if (structure == null) continue;
            StructureStart start = level.structureManager().getStructureAt(pos, structure);
            // getStructureAt returns an invalid start instead of null when nothing is found, so
            // isValid() is the test.
            if (start.isValid()) return start;
        }
        return null;
    }

    /**
     * The result is null when the structure is not in the registry. Callers then treat it as
     * absent instead of failing.
     */
    private static Structure structureOf(ServerLevel level, ResourceKey<Structure> key) {
        return level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getOptional(key).orElse(null);
    }

    /**
     * Whether any template piece of the shipwreck contains a structure block whose
     * {@code metadata} is {@code map_chest}.
     */
    private static boolean hasMapChest(StructureStart shipwreck) {
        for (StructurePiece piece : shipwreck.getPieces()) {
            // Only template pieces carry structure blocks, so other piece types are skipped.
            if (!(piece instanceof TemplateStructurePiece template)) continue;
            for (StructureTemplate.StructureBlockInfo info : template.template().filterBlocks(
                    template.templatePosition(), template.placeSettings(), Blocks.STRUCTURE_BLOCK)) {
                // A missing metadata key reads as "" and never matches.
                if (info.nbt() != null
                        && "map_chest".equals(info.nbt().getStringOr("metadata", ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Zoom level of the created treasure map. */
    private static final byte MAP_ZOOM = 1;

    /** Search radius, in chunks, for the nearest buried treasure. */
    private static final int SEARCH_RADIUS = 50;

    /**
     * This holds one world-level record, saved under ghost_sky:treasure_reconstruction.
     */
    private static final SavedDataType<TreasureData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ghost_sky", "treasure_reconstruction"),
            TreasureData::new, TreasureData.CODEC, DataFixTypes.LEVEL);

    /**
     * The shipwrecks whose maps were used, and the buried-treasure sites already
     * reconstructed, keyed by packed chunk position.
     */
    public static final class TreasureData extends SavedData {

        /**
         * Both fields are optional and default to empty lists, so a save missing either one still
         * loads.
         */
        public static final Codec<TreasureData> CODEC = RecordCodecBuilder.create(
                in -> in.group(
                        Codec.LONG.listOf().optionalFieldOf("used_shipwrecks", List.of())
                                .forGetter(d -> List.copyOf(d.usedShipwrecks)),
                        Codec.LONG.listOf().optionalFieldOf("claimed_sites", List.of())
                                .forGetter(d -> List.copyOf(d.claimedSites))
                ).apply(in, TreasureData::new));

        /**
         * Insertion order is kept so that saved lists stay stable. Duplicate entries in a loaded
         * list collapse to one.
         */
        private final Set<Long> usedShipwrecks = new LinkedHashSet<>();
        private final Set<Long> claimedSites = new LinkedHashSet<>();

        public TreasureData() {}

        private TreasureData(List<Long> used, List<Long> claimed) {
            usedShipwrecks.addAll(used);
            claimedSites.addAll(claimed);
        }

        boolean isShipwreckUsed(long shipwreck) { return usedShipwrecks.contains(shipwreck); }

        void useShipwreck(long shipwreck) {
            // The data is marked dirty only when the entry is new, so repeated calls cause no
            // extra save.
            if (usedShipwrecks.add(shipwreck)) setDirty();
        }

        boolean isSiteClaimed(long site) { return claimedSites.contains(site); }

        void claimSite(long site) {
            if (claimedSites.add(site)) setDirty();
        }
    }
}
