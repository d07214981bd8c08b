/* Stand-in for Minecraft's CommandBuildContext (Minecraft cannot be had here): what command arguments may look up (all registries are global here, so it holds nothing). */
package net.minecraft.commands;

public class CommandBuildContext {
}
