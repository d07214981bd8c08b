/* Stand-in for Minecraft's NoteBlock (Minecraft cannot be had here): its instrument and pitch (0-24). */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;

public class NoteBlock extends Block {
	public static final Property<NoteBlockInstrument> INSTRUMENT = new Property<>("instrument", List.of(NoteBlockInstrument.values()));
	public static final Property<Integer> NOTE = Property.create("note", 0, 24);

	public NoteBlock(Properties properties) {
		super(properties, INSTRUMENT, NOTE);
	}
}
