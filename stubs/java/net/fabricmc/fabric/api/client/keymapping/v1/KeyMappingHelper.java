/* Stand-in for Fabric API's KeyMappingHelper (Fabric API cannot be had here): a key mapping is live once made, so registering hands it back. */
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
	private KeyMappingHelper() {
	}

	public static KeyMapping registerKeyMapping(KeyMapping mapping) {
		return mapping;
	}
}
