/* Stand-in for Minecraft's BuiltInRegistries (Minecraft cannot be had here): the registries filled in code. */
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.material.Fluid;

/**
 * Each starts empty and stays writable, unlike Minecraft's, which are filled at bootstrap and then
 * frozen.
 */
public final class BuiltInRegistries {
	public static final Registry<Block> BLOCK = Registry.of(Registries.BLOCK);
	public static final Registry<Item> ITEM = Registry.of(Registries.ITEM);
	public static final Registry<EntityType<?>> ENTITY_TYPE = Registry.of(Registries.ENTITY_TYPE);
	public static final Registry<Fluid> FLUID = Registry.of(Registries.FLUID);
	public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = Registry.of(Registries.CHUNK_GENERATOR);
	public static final Registry<StructurePieceType> STRUCTURE_PIECE = Registry.of(Registries.STRUCTURE_PIECE);
}
