/* Stand-in for Minecraft's AbstractTexture (Minecraft cannot be had here): a texture the texture manager keeps. */
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
