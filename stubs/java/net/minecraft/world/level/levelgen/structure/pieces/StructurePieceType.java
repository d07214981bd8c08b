/* Stand-in for Minecraft's StructurePieceType (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The kind of a structure piece, registered under a short id. */
public final class StructurePieceType {
	public static final StructurePieceType MINE_SHAFT_CORRIDOR = register("mscorridor");
	public static final StructurePieceType MINE_SHAFT_ROOM = register("msroom");
	public static final StructurePieceType OCEAN_MONUMENT_BUILDING = register("omb");
	public static final StructurePieceType OCEAN_MONUMENT_CORE_ROOM = register("omcr");
	public static final StructurePieceType OCEAN_MONUMENT_SIMPLE_TOP_ROOM = register("omsimplet");
	public static final StructurePieceType STRONGHOLD_CHEST_CORRIDOR = register("shcc");
	public static final StructurePieceType STRONGHOLD_FILLER_CORRIDOR = register("shfc");
	public static final StructurePieceType STRONGHOLD_FIVE_CROSSING = register("sh5c");
	public static final StructurePieceType STRONGHOLD_LEFT_TURN = register("shlt");
	public static final StructurePieceType STRONGHOLD_LIBRARY = register("shli");
	public static final StructurePieceType STRONGHOLD_PORTAL_ROOM = register("shpr");
	public static final StructurePieceType STRONGHOLD_PRISON_HALL = register("shph");
	public static final StructurePieceType STRONGHOLD_RIGHT_TURN = register("shrt");
	public static final StructurePieceType STRONGHOLD_ROOM_CROSSING = register("shrc");
	public static final StructurePieceType STRONGHOLD_STAIRS_DOWN = register("shsd");
	public static final StructurePieceType STRONGHOLD_START = register("shstart");
	public static final StructurePieceType STRONGHOLD_STRAIGHT = register("shs");
	public static final StructurePieceType STRONGHOLD_STRAIGHT_STAIRS_DOWN = register("shssd");
	public static final StructurePieceType JUNGLE_PYRAMID_PIECE = register("tejp");
	public static final StructurePieceType DESERT_PYRAMID_PIECE = register("tedp");
	public static final StructurePieceType SWAMPLAND_HUT = register("tesh");
	public static final StructurePieceType IGLOO = register("iglu");
	public static final StructurePieceType OCEAN_RUIN = register("orp");
	public static final StructurePieceType SHIPWRECK_PIECE = register("shipwreck");
	public static final StructurePieceType BURIED_TREASURE_PIECE = register("btp");
	public static final StructurePieceType JIGSAW = register("jigsaw");

	private StructurePieceType() {
	}

	/**
	 * Each type here is an empty marker; Minecraft's types are loaders that rebuild a piece from
	 * saved tag data, and Minecraft registers more of them, such as the nether fortress and end
	 * city pieces.
	 */
	private static StructurePieceType register(String id) {
		return Registry.register(BuiltInRegistries.STRUCTURE_PIECE, Identifier.withDefaultNamespace(id), new StructurePieceType());
	}
}
