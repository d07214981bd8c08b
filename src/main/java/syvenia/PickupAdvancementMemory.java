package syvenia;

/**
 * Mixin-added storage for a ghost_sky pickup advancement id.
 */
public interface PickupAdvancementMemory {
	/** The stored pickup advancement id. */
	String ghost_sky$getPickupAdvancement();

	/**
	 * Replaces the stored id; the getter returns whatever was last set here.
	 */
	void ghost_sky$setPickupAdvancement(String id);
}
