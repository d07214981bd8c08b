/* Stand-in for Minecraft's ServerLevel (Minecraft cannot be had here). */
package net.minecraft.server.level;

public class ServerLevel {
}
