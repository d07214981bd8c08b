package syvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;


class SulfurBounceMemoryTest {
	@Test
	void bounceCountSurvivesSaveAndLoadAndShearingResetsIt() {
		SulfurCube cube = new SulfurCube(EntityTypes.SULFUR_CUBE, null);
		((SulfurBounceMemory) cube).ghost_sky$setBounceCount(3);
		ValueOutput output = new ValueOutput();
		cube.saveWithoutId(output);

		SulfurCube loaded = new SulfurCube(EntityTypes.SULFUR_CUBE, null);
		loaded.load(new ValueInput(output.json()));
		assertEquals(3, ((SulfurBounceMemory) loaded).ghost_sky$getBounceCount());

		loaded.shear(null, SoundSource.PLAYERS, ItemStack.EMPTY);
		assertEquals(0, ((SulfurBounceMemory) loaded).ghost_sky$getBounceCount());
	}

	@Test
	void zeroIsNotWrittenAndNegativeLoadsAsZero() {
		ValueOutput output = new ValueOutput();
		new SulfurCube(EntityTypes.SULFUR_CUBE, null).saveWithoutId(output);
		assertFalse(output.json().has("ghost_sky_gravel_bounces"));

		JsonObject saved = new JsonObject();
		saved.addProperty("ghost_sky_gravel_bounces", -4);
		SulfurCube cube = new SulfurCube(EntityTypes.SULFUR_CUBE, null);
		cube.load(new ValueInput(saved));
		assertEquals(0, ((SulfurBounceMemory) cube).ghost_sky$getBounceCount());
	}
}
