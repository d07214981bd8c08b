/* Stand-in for Minecraft's InstrumentItem (Minecraft cannot be had here): a horn whose use puts it on cooldown for its sound's length. */
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.InstrumentComponent;
import net.minecraft.world.level.Level;

public class InstrumentItem extends Item {
	public InstrumentItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		InstrumentComponent instrument = stack.get(DataComponents.INSTRUMENT);
		if (instrument == null) {
			return InteractionResult.FAIL;
		}
		player.getCooldowns().addCooldown(stack, Math.round(instrument.instrument().value().useDuration() * 20));
		return InteractionResult.CONSUME;
	}
}
