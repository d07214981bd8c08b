package syvenia;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * Thread-local stack of per-piece scopes, opened with {@link #begin} and closed
 * with {@link #end}. Each scope records the centre of its piece's bounding box
 * and caches one height value per heightmap type. Scopes nest.
 */
public final class VoidHeights {

    private VoidHeights() {}

    public static final class Scope {
        private final int centerX;
        private final int centerZ;
        /**
         * Holds one slot per heightmap type, indexed by ordinal.
         */
        private final int[] heights = new int[Heightmap.Types.values().length];

        private Scope(BoundingBox box) {
            // The midpoint truncates toward zero: minX = -3 and maxX = 0 give -1.
            this.centerX = (box.minX() + box.maxX()) / 2;
            this.centerZ = (box.minZ() + box.maxZ()) / 2;
            // MIN_VALUE marks a slot as not computed, so a real height equal to MIN_VALUE is never
            // treated as cached.
            Arrays.fill(heights, Integer.MIN_VALUE);
        }

        public int centerX() { return centerX; }
        public int centerZ() { return centerZ; }

        /** The cached value for {@code type}, or {@link Integer#MIN_VALUE} if not yet computed. */
        public int cached(Heightmap.Types type) { return heights[type.ordinal()]; }

        public void cache(Heightmap.Types type, int value) { heights[type.ordinal()] = value; }
    }

    private static final ThreadLocal<Deque<Scope>> SCOPES =
            ThreadLocal.withInitial(ArrayDeque::new);

    public static void begin(StructurePiece piece) {
        SCOPES.get().push(new Scope(piece.getBoundingBox()));
    }

    /**
     * Every begin must be matched by one end on the same thread. pop() on an empty stack throws.
     */
    public static void end() {
        Deque<Scope> scopes = SCOPES.get();
        scopes.pop();
        // The thread-local is removed once the stack is empty, so idle threads keep no deque.
        if (scopes.isEmpty()) SCOPES.remove();
    }

    /** The innermost active scope on this thread, or null if there is none. */
    public static Scope current() {
        Deque<Scope> scopes = SCOPES.get();
        return scopes.isEmpty() ? null : scopes.peek();
    }
}
