/* Stand-in for Minecraft's NoteBlock (Minecraft cannot be had here): its instrument and pitch (0-24); a use tunes it one step up and plays the note. */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class NoteBlock extends Block {
	public static final Property<NoteBlockInstrument> INSTRUMENT = new Property<>("instrument", List.of(NoteBlockInstrument.values()));
	public static final Property<Integer> NOTE = Property.create("note", 0, 24);

	public NoteBlock(Properties properties) {
		super(properties, INSTRUMENT, NOTE);
	}

	@Override
	public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		state = state.setValue(NOTE, (state.getValue(NOTE) + 1) % 25);
		level.setBlock(pos, state, UPDATE_ALL);
		playNote(player, state, level, pos);
		return InteractionResult.SUCCESS;
	}

	/** Only with air above. */
	private void playNote(Entity entity, BlockState state, Level level, BlockPos pos) {
		if (level.getBlockState(pos.above()).isAir()) {
			level.blockEvent(pos, this, 0, 0);
		}
	}

	/** Plays the note. */
	@Override
	public boolean triggerEvent(BlockState state, Level level, BlockPos pos, int b0, int b1) {
		// This stub always plays the chime at pitch 1.0, ignoring INSTRUMENT and NOTE, whereas
		// Minecraft plays the instrument's own sound at a pitch set by the note.
		level.playSound(null, pos, SoundEvents.NOTE_BLOCK_CHIME, SoundSource.BLOCKS, 3.0F, 1.0F);
		return true;
	}
}
