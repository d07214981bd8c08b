/* Stand-in for Minecraft's InstrumentComponent (Minecraft cannot be had here): the instrument a horn stack plays. */
package net.minecraft.world.item.component;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Instrument;

public record InstrumentComponent(Holder<Instrument> instrument) {
}
