/* Stand-in for Brigadier's CommandContext (Brigadier cannot be had here): the source a command runs for. */
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {
}
