/* Stand-in for Minecraft's Mth (Minecraft cannot be had here): small math helpers. */
package net.minecraft.util;

import net.minecraft.core.BlockPos;

public final class Mth {
	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

	public static int ceil(double value) {
		return (int) Math.ceil(value);
	}

	public static int clamp(int value, int min, int max) {
		return Math.clamp(value, min, max);
	}

	public static float clamp(float value, float min, float max) {
		return Math.clamp(value, min, max);
	}

	public static double lerp(double delta, double start, double end) {
		return start + delta * (end - start);
	}

	/** The angle brought into [-180, 180). */
	public static float wrapDegrees(float degrees) {
		float wrapped = degrees % 360.0F;
		if (wrapped >= 180.0F) {
			wrapped -= 360.0F;
		}
		if (wrapped < -180.0F) {
			wrapped += 360.0F;
		}
		return wrapped;
	}

	/** Hue, saturation and value in [0, 1] to packed RGB. */
	public static int hsvToRgb(float hue, float saturation, float value) {
		return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
	}

	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}

	public static double invSqrt(double value) {
		return 1.0 / Math.sqrt(value);
	}

	/** Maps value linearly from [fromMin, fromMax] to [toMin, toMax]. */
	public static double map(double value, double fromMin, double fromMax, double toMin, double toMax) {
		return toMin + (value - fromMin) / (fromMax - fromMin) * (toMax - toMin);
	}

	/** A fixed pseudo-random hash of a position. */
	public static long getSeed(BlockPos pos) {
		long h = pos.getX() * 73856093L ^ pos.getY() * 19349663L ^ pos.getZ() * 83492791L;
		return (h * 0x9E3779B97F4A7C15L) >>> 16;
	}
}
