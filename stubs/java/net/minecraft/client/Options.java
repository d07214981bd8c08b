/* Stand-in for Minecraft's Options (Minecraft cannot be had here): the movement and use key mappings with vanilla's default keys, and the key bindings of options.txt. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class Options {
	public final KeyMapping keyUp = movement("key.forward", GLFW.GLFW_KEY_W);
	public final KeyMapping keyLeft = movement("key.left", GLFW.GLFW_KEY_A);
	public final KeyMapping keyDown = movement("key.back", GLFW.GLFW_KEY_S);
	public final KeyMapping keyRight = movement("key.right", GLFW.GLFW_KEY_D);
	public final KeyMapping keyJump = movement("key.jump", GLFW.GLFW_KEY_SPACE);
	public final KeyMapping keyShift = movement("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
	public final KeyMapping keySprint = movement("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
	public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);

	private static KeyMapping movement(String name, int key) {
		return new KeyMapping(name, InputConstants.Type.KEYSYM, key, KeyMapping.Category.MOVEMENT);
	}

	/** Rebinds the mappings that options.txt in the game folder names, in its lines "key_<mapping>:key.keyboard.<key>". */
	public void load(Path gameDirectory) {
		Path file = gameDirectory.resolve("options.txt");
		try {
			for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
				int colon = line.indexOf(':');
				KeyMapping mapping = line.startsWith("key_") && colon > 0 ? KeyMapping.get(line.substring(4, colon)) : null;
				InputConstants.Key key = InputConstants.getKey(line.substring(colon + 1).replace("key.keyboard.", "").replace('.', '_'));
				if (mapping != null && key != null) {
					mapping.setKey(key);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
