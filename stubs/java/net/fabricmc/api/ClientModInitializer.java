/* Stand-in for Fabric Loader's client entry point type (Fabric Loader cannot be had here). */
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
