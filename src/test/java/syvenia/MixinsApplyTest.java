package syvenia;

import static org.junit.jupiter.api.Assertions.assertFalse;

import net.fabricmc.loader.impl.launch.MixinAgent;

import org.junit.jupiter.api.Test;

class MixinsApplyTest {
	@Test
	void everyMixinTargetLoadsWoven() throws Exception {
		// A mixin whose target method is missing poisons its target class, so loading it throws here.
		assertFalse(MixinAgent.checkTargets().isEmpty());
	}
}
