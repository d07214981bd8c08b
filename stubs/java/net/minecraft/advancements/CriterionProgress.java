/* Stand-in for Minecraft's CriterionProgress (Minecraft cannot be had here). */
package net.minecraft.advancements;

public class CriterionProgress {
	private boolean done;

	public boolean isDone() {
		return done;
	}

	public void grant() {
		done = true;
	}
}
