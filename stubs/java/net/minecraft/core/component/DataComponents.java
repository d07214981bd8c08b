/* Stand-in for Minecraft's DataComponents (Minecraft cannot be had here): the item stack components that are read or set. */
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.component.InstrumentComponent;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * These keys carry no codec or registry id, unlike Minecraft's, and differ only by identity.
 */
public final class DataComponents {
	public static final DataComponentType<Component> ITEM_NAME = new DataComponentType<>();
	public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>();
	public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>();
	public static final DataComponentType<InstrumentComponent> INSTRUMENT = new DataComponentType<>();
	public static final DataComponentType<JukeboxPlayable> JUKEBOX_PLAYABLE = new DataComponentType<>();
	public static final DataComponentType<MapDecorations> MAP_DECORATIONS = new DataComponentType<>();
}
