/* Stand-in for DataFixerUpper's JsonOps: codecs here always work on gson JSON (DataFixerUpper cannot be had here). */
package com.mojang.serialization;

public final class JsonOps {
	public static final JsonOps INSTANCE = new JsonOps();

	private JsonOps() {
	}
}
