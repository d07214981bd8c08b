/* Stand-in for Minecraft's EnchantRandomlyFunction (Minecraft cannot be had here): adds one enchantment picked from options, at a random level. */
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;

public class EnchantRandomlyFunction implements LootItemFunction {
	private final List<Holder<Enchantment>> options;

	private EnchantRandomlyFunction(List<Holder<Enchantment>> options) {
		this.options = options;
	}

	public static Builder randomEnchantment() {
		return new Builder();
	}

	/** A book becomes an enchanted book holding the enchantment; other stacks are enchanted themselves. */
	@Override
	public ItemStack apply(ItemStack stack, LootContext context) {
		// With no options the stack is returned unchanged, where Minecraft picks from all
		// enchantments; options are also not filtered by whether they fit the item, which
		// Minecraft does by default.
		if (options.isEmpty()) {
			return stack;
		}
		RandomSource random = context.getRandom();
		Holder<Enchantment> enchantment = options.get(random.nextInt(options.size()));
		int level = 1 + random.nextInt(enchantment.value().getMaxLevel());
		boolean book = stack.is(Items.BOOK);
		ItemStack result = book ? new ItemStack(Items.ENCHANTED_BOOK, stack.getCount()) : stack;
		DataComponentType<ItemEnchantments> type = book ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
		Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>(result.getOrDefault(type, ItemEnchantments.EMPTY).levels());
		levels.put(enchantment, level);
		result.set(type, new ItemEnchantments(levels));
		return result;
	}

	public static class Builder {
		private final List<Holder<Enchantment>> options = new ArrayList<>();

		public Builder withEnchantment(Holder<Enchantment> enchantment) {
			options.add(enchantment);
			return this;
		}

		public Builder withOptions(HolderSet<Enchantment> set) {
			set.forEach(options::add);
			return this;
		}

		public LootItemFunction build() {
			return new EnchantRandomlyFunction(options);
		}
	}
}
