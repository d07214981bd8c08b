/* Stand-in for Minecraft's NoteBlockInstrument (Minecraft cannot be had here): the sound a note block plays. */
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
	HARP, CHIME
}
