/* Stand-in for Minecraft's Piglin (Minecraft cannot be had here): a piglin that hunts hoglins. */
package net.minecraft.world.entity.monster.piglin;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Piglin extends AbstractPiglin {
	private static final BiConsumer<ServerLevel, Piglin> HUNT = StartHuntingHoglin.create();

	public Piglin(EntityType<? extends Piglin> type, Level level) {
		super(type, level);
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		super.customServerAiStep(level);
		HUNT.accept(level, this);
	}
}
