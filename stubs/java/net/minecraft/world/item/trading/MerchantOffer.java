/* Stand-in for Minecraft's MerchantOffer (Minecraft cannot be had here): a cost, a result and how often it can be traded. */
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
	private final ItemStack cost;
	private final ItemStack result;
	private final int maxUses;
	private int uses;

	public MerchantOffer(ItemStack cost, ItemStack result, int maxUses) {
		this.cost = cost;
		this.result = result;
		this.maxUses = maxUses;
	}

	public ItemStack getCostA() {
		return cost;
	}

	public ItemStack getResult() {
		return result;
	}

	public boolean isOutOfStock() {
		return uses >= maxUses;
	}

	public void increaseUses() {
		uses++;
	}
}
