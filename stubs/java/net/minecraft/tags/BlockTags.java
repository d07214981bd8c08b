/* Stand-in for Minecraft's BlockTags (Minecraft cannot be had here): Block tag keys; their entries are bound with Registry.tag. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Only these keys exist in this stub; Minecraft's BlockTags holds many more.
 */
public final class BlockTags {
	public static final TagKey<Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
	public static final TagKey<Block> BASE_STONE_NETHER = create("base_stone_nether");
	public static final TagKey<Block> COPPER = create("copper");
	public static final TagKey<Block> CORALS = create("corals");
	public static final TagKey<Block> CORAL_BLOCKS = create("coral_blocks");
	public static final TagKey<Block> DIRT = create("dirt");
	public static final TagKey<Block> LEAVES = create("leaves");
	public static final TagKey<Block> MOSS_BLOCKS = create("moss_blocks");
	public static final TagKey<Block> SAND = create("sand");
	public static final TagKey<Block> SUBSTRATE_OVERWORLD = create("substrate_overworld");

	private static TagKey<Block> create(String name) {
		return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
	}
}
