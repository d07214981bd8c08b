/* Stand-in for Minecraft's UUIDUtil (Minecraft cannot be had here): the UUID codec, as text. */
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;

public final class UUIDUtil {
	public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
}
