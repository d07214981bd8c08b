/* Stand-in for Minecraft's GameRules (Minecraft cannot be had here): every rule keeps its default value. */
package net.minecraft.world.level.gamerules;

public class GameRules {
	public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("random_tick_speed", 3);

	public <T> T get(GameRule<T> rule) {
		return rule.defaultValue();
	}
}
