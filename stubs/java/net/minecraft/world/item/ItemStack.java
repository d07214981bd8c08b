/* Stand-in for Minecraft's ItemStack (Minecraft cannot be had here): an item, a count and the stack's components. */
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
	/** Saves the item id and count (components are not saved). */
	public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
		Identifier.CODEC.fieldOf("id").forGetter(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())),
		Codec.INT.fieldOf("count").forGetter(ItemStack::getCount)
	).apply(i, (id, count) -> new ItemStack(BuiltInRegistries.ITEM.getValue(id), count)));
	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components;

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this(item.asItem(), count, new HashMap<>(item.asItem().components));
	}

	private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
		this.item = item;
		this.count = count;
		this.components = components;
	}

	/** The ITEM_NAME component if the stack has one, else the item's name. */
	public Component getHoverName() {
		return has(DataComponents.ITEM_NAME) ? get(DataComponents.ITEM_NAME) : item.getName(this);
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean is(Item other) {
		return getItem() == other;
	}

	public boolean isEmpty() {
		return item == Items.AIR || count <= 0;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void grow(int amount) {
		count += amount;
	}

	public void shrink(int amount) {
		count -= amount;
	}

	/** Used up by an entity (a player's use, a mob's feeding). */
	public void consume(int amount, LivingEntity entity) {
		// Always shrinks, while Minecraft keeps the count when the entity has infinite materials,
		// as creative players do.
		shrink(amount);
	}

	public int getMaxStackSize() {
		// Read from the item, while Minecraft reads the stack's MAX_STACK_SIZE component, so
		// setting that component here changes nothing.
		return item.maxStackSize;
	}

	public ItemStack copy() {
		return copyWithCount(count);
	}

	public ItemStack copyWithCount(int count) {
		return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(components));
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		// Two empty stacks with different components compare unequal here; Minecraft calls any two
		// empty stacks equal.
		return a.is(b.getItem()) && a.components.equals(b.components);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		return (T) components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
		T value = get(type);
		return value == null ? fallback : value;
	}

	public boolean has(DataComponentType<?> type) {
		return components.containsKey(type);
	}

	public <T> void set(DataComponentType<T> type, T value) {
		components.put(type, value);
	}

	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		return getItem().use(level, player, hand);
	}

	public InteractionResult useOn(UseOnContext context) {
		return getItem().useOn(context);
	}

	public void postHurtEnemy(LivingEntity target, LivingEntity attacker) {
		getItem().postHurtEnemy(this, target, attacker);
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem();
	}
}
