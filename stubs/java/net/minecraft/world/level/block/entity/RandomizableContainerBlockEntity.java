/* Stand-in for Minecraft's RandomizableContainerBlockEntity (Minecraft cannot be had here): a container whose contents are rolled from a loot table when first looked at. */
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class RandomizableContainerBlockEntity extends BlockEntity implements Container {
	private final ItemStack[] items;
	private ResourceKey<LootTable> lootTable;
	private long lootTableSeed;

	public RandomizableContainerBlockEntity(BlockPos pos, BlockState state, int size) {
		super(pos, state);
		items = new ItemStack[size];
		Arrays.fill(items, ItemStack.EMPTY);
	}

	/** The table still to be rolled, if any. */
	public ResourceKey<LootTable> getLootTable() {
		return lootTable;
	}

	public void setLootTable(ResourceKey<LootTable> lootTable) {
		this.lootTable = lootTable;
	}

	public void setLootTableSeed(long seed) {
		lootTableSeed = seed;
	}

	/** Fills the empty slots in order with the loot table's items, once. */
	private void unpackLootTable() {
		if (lootTable != null && level instanceof ServerLevel serverLevel) {
			ResourceKey<LootTable> table = lootTable;
			lootTable = null;
			LootTable.load(table).getRandomItems(new LootParams.Builder(serverLevel).create(LootContextParamSets.EMPTY), lootTableSeed, stack -> {
				for (int i = 0; i < items.length; i++) {
					if (items[i].isEmpty()) {
						items[i] = stack;
						return;
					}
				}
			});
			setChanged();
		}
	}

	@Override
	public int getContainerSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		unpackLootTable();
		return items[slot];
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		unpackLootTable();
		items[slot] = stack;
		setChanged();
	}
}
