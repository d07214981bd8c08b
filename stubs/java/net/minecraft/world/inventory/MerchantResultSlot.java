/* Stand-in for Minecraft's MerchantResultSlot (Minecraft cannot be had here): a player taking the result of a merchant's offer. */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantResultSlot {
	private final AbstractVillager merchant;

	public MerchantResultSlot(AbstractVillager merchant) {
		this.merchant = merchant;
	}

	/** Pays the offer's cost from the player's inventory and gives the result; false (nothing changes) when the player cannot pay or the offer is used up. */
	public boolean onTake(Player player, MerchantOffer offer) {
		ItemStack cost = offer.getCostA();
		Inventory inventory = player.getInventory();
		int owned = 0;
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			if (inventory.getItem(i).is(cost.getItem())) {
				owned += inventory.getItem(i).getCount();
			}
		}
		if (offer.isOutOfStock() || owned < cost.getCount()) {
			return false;
		}
		int owed = cost.getCount();
		for (int i = 0; i < inventory.getContainerSize() && owed > 0; i++) {
			ItemStack stack = inventory.getItem(i);
			if (stack.is(cost.getItem())) {
				int paid = Math.min(owed, stack.getCount());
				stack.shrink(paid);
				owed -= paid;
			}
		}
		ItemStack result = offer.getResult().copy();
		if (!inventory.add(result)) {
			player.drop(result, false);
		}
		merchant.notifyTrade(offer);
		return true;
	}
}
