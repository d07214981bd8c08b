/* Stand-in for Minecraft's SoundEvent (Minecraft cannot be had here): a named sound. */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
