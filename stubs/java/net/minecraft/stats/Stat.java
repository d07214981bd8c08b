/* Stand-in for Minecraft's Stat (Minecraft cannot be had here): one counted statistic. */
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
