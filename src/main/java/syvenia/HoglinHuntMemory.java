package syvenia;

/** Hunt deadline stored on a hoglin. */
public interface HoglinHuntMemory {
	/**
	 * Deadline is an absolute level game time, in ticks.
	 */
	long ghost_sky$getHuntedUntil();
	void ghost_sky$setHuntedUntil(long gameTime);
}
