/* Stand-in for Minecraft's GeodeLayerSettings (Minecraft cannot be had here): the shell thresholds of a geode. */
package net.minecraft.world.level.levelgen;

public class GeodeLayerSettings {
	public final double filling;
	public final double innerLayer;
	public final double outerLayer;

	public GeodeLayerSettings(double filling, double innerLayer, double outerLayer) {
		this.filling = filling;
		this.innerLayer = innerLayer;
		this.outerLayer = outerLayer;
	}
}
