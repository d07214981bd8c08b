/*
 * Reports which stronghold pieces and blocks should be skipped while the minimal-stronghold
 * setting is on. skipPiece flags every stronghold piece type except the portal room. skipBlock
 * flags every block inside the portal room except end portal frames and end portal blocks. Both
 * methods return false when the setting is off.
 */
package syvenia;

import java.util.Set;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class MinimalStronghold {
    /**
     * Every stronghold piece type, portal room included; skipPiece excludes the portal room
     * separately.
     */
    private static final Set<StructurePieceType> STRONGHOLD_PIECES = Set.of(
            StructurePieceType.STRONGHOLD_START,
            StructurePieceType.STRONGHOLD_STRAIGHT,
            StructurePieceType.STRONGHOLD_PRISON_HALL,
            StructurePieceType.STRONGHOLD_LEFT_TURN,
            StructurePieceType.STRONGHOLD_RIGHT_TURN,
            StructurePieceType.STRONGHOLD_ROOM_CROSSING,
            StructurePieceType.STRONGHOLD_STRAIGHT_STAIRS_DOWN,
            StructurePieceType.STRONGHOLD_STAIRS_DOWN,
            StructurePieceType.STRONGHOLD_FIVE_CROSSING,
            StructurePieceType.STRONGHOLD_CHEST_CORRIDOR,
            StructurePieceType.STRONGHOLD_LIBRARY,
            StructurePieceType.STRONGHOLD_PORTAL_ROOM,
            StructurePieceType.STRONGHOLD_FILLER_CORRIDOR
    );

    private MinimalStronghold() {
    }

    public static boolean skipPiece(StructurePiece piece) {
        if (!SyveNiaWorldConfig.isMinimalStronghold()) {
            return false;
        }

        StructurePieceType type = piece.getType();
        // Types outside the set, such as other structures' pieces, are never flagged.
        return type != StructurePieceType.STRONGHOLD_PORTAL_ROOM
                && STRONGHOLD_PIECES.contains(type);
    }

    public static boolean skipBlock(StructurePiece piece, BlockState state) {
        if (!SyveNiaWorldConfig.isMinimalStronghold()) {
            return false;
        }
        // Pieces other than the portal room are left to skipPiece, so no block of theirs is
        // flagged here.
        if (piece.getType() != StructurePieceType.STRONGHOLD_PORTAL_ROOM) {
            return false;
        }
        // Every other block state is flagged, such as the room's walls and stairs.
        return !state.is(Blocks.END_PORTAL_FRAME) && !state.is(Blocks.END_PORTAL);
    }
}
