/* Stand-in for Fabric Loader's main entry point type (Fabric Loader cannot be had here). */
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
