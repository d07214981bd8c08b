/* Stand-in for Blaze3D's InputConstants (Blaze3D cannot be had here): keys by GLFW key code, named after lwjgl's GLFW_KEY_* constants, and mouse buttons. */
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

public final class InputConstants {
	private static final Map<String, Integer> CODES = new HashMap<>();
	private static final Map<Integer, String> NAMES = new HashMap<>();

	// The constants are read from GLFW's class file: loading the class itself would load its native library.
	static {
		try {
			new ClassReader("org.lwjgl.glfw.GLFW").accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
					if (name.startsWith("GLFW_KEY_") && value instanceof Integer code && code >= 0) {
						CODES.put(name.substring(9), code);
						NAMES.putIfAbsent(code, name.substring(9));
					}
					return null;
				}
			}, ClassReader.SKIP_CODE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private InputConstants() {
	}

	/** By GLFW name without the GLFW_KEY_ prefix, e.g. "B", "F4", "ESCAPE"; null when there is no such key. */
	public static Key getKey(String name) {
		Integer code = CODES.get(name.toUpperCase());
		return code == null ? null : Type.KEYSYM.getOrCreate(code);
	}

	public enum Type {
		KEYSYM,
		MOUSE;

		public Key getOrCreate(int value) {
			return new Key(this, value);
		}
	}

	public record Key(Type type, int value) {
		public String getName() {
			return NAMES.getOrDefault(value, String.valueOf(value));
		}

		public Component getDisplayName() {
			return Component.literal(getName());
		}
	}
}
