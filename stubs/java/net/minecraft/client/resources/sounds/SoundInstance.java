/* Stand-in for Minecraft's SoundInstance (Minecraft cannot be had here): a sound to be played on the client. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
	Identifier getIdentifier();
}
