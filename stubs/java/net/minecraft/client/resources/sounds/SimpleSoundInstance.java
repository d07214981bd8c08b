/* Stand-in for Minecraft's SimpleSoundInstance (Minecraft cannot be had here): a sound event with its volume and pitch. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent sound, float volume, float pitch) implements SoundInstance {
	/** Heard at the listener, not at a place in the level. */
	public static SimpleSoundInstance forLocalAmbience(SoundEvent sound, float volume, float pitch) {
		return new SimpleSoundInstance(sound, volume, pitch);
	}

	@Override
	public Identifier getIdentifier() {
		return sound.location();
	}
}
