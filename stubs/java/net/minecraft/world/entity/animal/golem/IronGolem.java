/* Stand-in for Minecraft's IronGolem (Minecraft cannot be had here). */
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Keeps only the saved player-created flag; unlike Minecraft's iron golem, this stub neither
 * attacks monsters nor defends villagers.
 */
public class IronGolem extends Mob {
	public IronGolem(EntityType<? extends IronGolem> type, Level level) {
		super(type, level);
	}

	private boolean playerCreated;

	public boolean isPlayerCreated() {
		return playerCreated;
	}

	public void setPlayerCreated(boolean playerCreated) {
		this.playerCreated = playerCreated;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putBoolean("PlayerCreated", playerCreated);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		playerCreated = input.getBooleanOr("PlayerCreated", false);
	}
}
