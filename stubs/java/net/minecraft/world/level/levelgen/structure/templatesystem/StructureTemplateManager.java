/* Stand-in for Minecraft's StructureTemplateManager (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hands out templates by id. The game's template files cannot be had, so each template is built
 * from its path: a walled room whose size follows from the path's hash, whose walls are the
 * material of its structure family, and which holds what that family is known for (trial
 * spawners and vaults with a jigsaw connector, buried gravel, chest markers).
 */
public class StructureTemplateManager {
	private final Map<Identifier, StructureTemplate> templates = new HashMap<>();

	public StructureTemplate getOrCreate(Identifier id) {
		return templates.computeIfAbsent(id, StructureTemplateManager::build);
	}

	private static StructureTemplate build(Identifier id) {
		String path = id.getPath();
		String family = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
		RandomSource random = RandomSource.create(path.hashCode());
		boolean chamber = path.startsWith("trial_chambers/chamber/");
		int sx = (chamber ? 9 : 5) + random.nextInt(6);
		int sy = 4 + random.nextInt(3);
		int sz = (chamber ? 9 : 5) + random.nextInt(6);
		Block material = switch (family) {
			case "trail_ruins" -> Blocks.MUD_BRICKS;
			case "trial_chambers" -> Blocks.TUFF_BRICKS;
			case "igloo" -> path.endsWith("top") ? Blocks.SNOW_BLOCK : Blocks.STONE_BRICKS;
			case "underwater_ruin" -> path.contains("warm") ? Blocks.SANDSTONE : Blocks.STONE_BRICKS;
			case "ancient_city" -> Blocks.DEEPSLATE;
			case "bastion" -> Blocks.BLACKSTONE;
			case "end_city" -> Blocks.PURPUR_BLOCK;
			case "fortress" -> Blocks.NETHER_BRICKS;
			case "ruined_portal" -> Blocks.OBSIDIAN;
			case "nether_fossils" -> Blocks.BONE_BLOCK;
			default -> Blocks.OAK_PLANKS;
		};
		boolean roofed = !List.of("trail_ruins", "shipwreck", "underwater_ruin", "ruined_portal", "nether_fossils").contains(family);
		BlockState wall = material.defaultBlockState();
		BlockState air = Blocks.AIR.defaultBlockState();
		Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks = new LinkedHashMap<>();
		for (int y = 0; y < sy; y++) {
			for (int x = 0; x < sx; x++) {
				for (int z = 0; z < sz; z++) {
					BlockState state;
					if (y == 0 || roofed && y == sy - 1 || x == 0 || z == 0 || x == sx - 1 || z == sz - 1) {
						state = wall;
					} else if (family.equals("trail_ruins") && y <= 2) {
						// Ruins lie buried in gravel and dirt; their processors hide the finds.
						state = (random.nextInt(8) < 5 ? Blocks.GRAVEL : Blocks.DIRT).defaultBlockState();
					} else {
						state = air;
					}
					put(blocks, x, y, z, state, null);
				}
			}
		}
		int cx = sx / 2, cz = sz / 2;
		switch (family) {
			case "trial_chambers" -> {
				// a jigsaw connector in a wall, where the next piece joins
				put(blocks, 0, 1, cz, Blocks.JIGSAW.defaultBlockState(), null);
				if (chamber || path.contains("/spawner/")) {
					put(blocks, cx, 1, cz, Blocks.TRIAL_SPAWNER.defaultBlockState(), null);
				}
				if (chamber || path.contains("/reward/")) {
					put(blocks, 1, 1, 1, Blocks.VAULT.defaultBlockState(), null);
				}
			}
			case "shipwreck" -> {
				put(blocks, 1, 1, 1, Blocks.STRUCTURE_BLOCK.defaultBlockState(), marker("map_chest"));
				put(blocks, sx - 2, 1, 1, Blocks.STRUCTURE_BLOCK.defaultBlockState(), marker("supply_chest"));
				put(blocks, 1, 1, sz - 2, Blocks.STRUCTURE_BLOCK.defaultBlockState(), marker("treasure_chest"));
			}
			case "underwater_ruin" -> put(blocks, cx, 1, cz, Blocks.STRUCTURE_BLOCK.defaultBlockState(), marker("chest"));
			default -> {
				if (roofed && !family.equals("igloo")) {
					put(blocks, cx, 1, cz, Blocks.CHEST.defaultBlockState(), null);
				}
			}
		}
		return new StructureTemplate(List.copyOf(blocks.values()), new BlockPos(sx, sy, sz));
	}

	private static void put(Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks, int x, int y, int z, BlockState state, CompoundTag nbt) {
		BlockPos pos = new BlockPos(x, y, z);
		blocks.put(pos, new StructureTemplate.StructureBlockInfo(pos, state, nbt));
	}

	/** A data structure block whose metadata names what the piece puts there. */
	private static CompoundTag marker(String metadata) {
		CompoundTag tag = new CompoundTag();
		tag.putString("mode", "DATA");
		tag.putString("metadata", metadata);
		return tag;
	}
}
