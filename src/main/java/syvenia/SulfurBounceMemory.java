package syvenia;

/**
 * A bounce counter attached to an entity.
 */
public interface SulfurBounceMemory {

	/**
	 * The ghost_sky$ prefix keeps these names apart from other methods on the implementing class.
	 */
	int ghost_sky$getBounceCount();

	void ghost_sky$setBounceCount(int count);
}
