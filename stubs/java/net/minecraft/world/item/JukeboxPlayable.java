/* Stand-in for Minecraft's JukeboxPlayable (Minecraft cannot be had here): the song a music disc plays. */
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public record JukeboxPlayable(Identifier song) {
}
