/* Stand-in for Fabric API's PacketSender; nothing is sent here (Fabric API cannot be had here). */
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
