/* Stand-in for Fabric API's LevelExtractionContext (Fabric API cannot be had here): the level and camera of the frame being drawn. */
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public record LevelExtractionContext(ClientLevel level, Camera camera) {
}
