/*
 * Stand-in for Minecraft's client start (Minecraft cannot be had here): opens or makes a world of the ghost_sky:ghost_sky preset
 * in the folder given with an integrated server, joins it, runs the ticks given with the key presses given, then stops and saves.
 * Arguments: world folder, ticks, inputs, optionally the seed of a new world and "remote" (the server then runs in this
 * process but is joined as a remote one, not as a singleplayer server). Inputs are comma-separated, each at a tick
 * (counted from 1): "B@5" presses and releases key B in tick 5, "key.ghost_sky.free_cam@7" the key of that mapping,
 * "W@8-20" holds W from tick 8 to 20, "/ghost_sky_guide@30" types that command, "click:gui.done@40" clicks the open screen where
 * that text is shown, "mouse:600:-50@9" moves the mouse by 600, -50 (window pixels), "drag:-40:0@9" drags it by -40, 0 with the
 * left button held, "scroll:-5@42" turns the mouse wheel (5 notches down) at the pointer (a screen opens with the pointer in its
 * middle). Keys are GLFW names (B, F4, ESCAPE, LEFT_SHIFT).
 * A world argument "title:<folder>" starts at the title screen instead, with that folder as the saves folder; a fifth
 * argument "remote" joins the world as a remote server, not a singleplayer one.
 */
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.Bootstrap;
import org.lwjgl.glfw.GLFW;

public final class Main {
	private Main() {
	}

	/** A command or click (text) or a key held from one tick to another. */
	private record Input(String text, InputConstants.Key key, int from, int to) {
	}

	public static void main(String[] args) {
		boolean title = args.length > 0 && args[0].startsWith("title:");
		Path world = Path.of(args.length > 0 ? args[0].substring(title ? 6 : 0) : "world").toAbsolutePath();
		Path saves = title ? world : world.getParent();
		int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 20;
		long seed = args.length > 3 ? Long.parseLong(args[3]) : new Random().nextLong();
		if (System.getProperty("fabric.gameDir") == null) {
			System.setProperty("fabric.gameDir", saves.toString());
		}
		Bootstrap.bootStrap();
		Minecraft minecraft = new Minecraft(saves);
		List<Input> inputs = new ArrayList<>();
		for (String entry : args.length > 2 && !args[2].isBlank() ? args[2].split(",") : new String[0]) {
			int at = entry.lastIndexOf('@');
			String what = entry.substring(0, at).trim();
			String[] when = entry.substring(at + 1).split("-");
			int from = Integer.parseInt(when[0].trim());
			int to = when.length > 1 ? Integer.parseInt(when[1].trim()) : from;
			inputs.add(what.startsWith("/") || what.contains(":") ? new Input(what, null, from, to) : new Input(null, keyCode(what), from, to));
		}
		if (title) {
			minecraft.setScreen(new TitleScreen());
		} else if (args.length > 4 && args[4].equals("remote")) {
			minecraft.joinServer(world, net.minecraft.server.Main.PRESET, seed, "Player");
		} else {
			minecraft.startSingleplayer(world, net.minecraft.server.Main.PRESET, seed, "Player");
		}
		for (int tick = 1; tick <= ticks; tick++) {
			for (Input input : inputs) {
				if (input.from() == tick) {
					if (input.text() != null && input.text().startsWith("/")) {
						minecraft.sendCommand(input.text().substring(1));
					} else if (input.text() != null && input.text().startsWith("mouse:")) {
						String[] by = input.text().split(":");
						minecraft.mouseHandler.onMove(Double.parseDouble(by[1]), Double.parseDouble(by[2]));
					} else if (input.text() != null && input.text().startsWith("drag:")) {
						String[] by = input.text().split(":");
						minecraft.mouseHandler.onButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
						minecraft.mouseHandler.onMove(Double.parseDouble(by[1]), Double.parseDouble(by[2]));
						minecraft.mouseHandler.onButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
					} else if (input.text() != null && input.text().startsWith("scroll:")) {
						minecraft.mouseHandler.onScroll(Double.parseDouble(input.text().substring("scroll:".length())));
					} else if (input.text() != null) {
						minecraft.click(input.text().substring("click:".length()));
					} else {
						minecraft.keyPress(input.key(), true);
					}
				}
			}
			minecraft.tick();
			for (Input input : inputs) {
				if (input.to() == tick && input.text() == null) {
					minecraft.keyPress(input.key(), false);
				}
			}
			minecraft.renderFrame();
		}
		minecraft.stop();
	}

	/** A key mapping's name stands for the key it is bound to. */
	private static InputConstants.Key keyCode(String name) {
		KeyMapping mapping = KeyMapping.get(name);
		InputConstants.Key key = mapping != null ? mapping.getKey() : InputConstants.getKey(name);
		if (key == null) {
			throw new IllegalArgumentException("Unknown key or key mapping: " + name);
		}
		return key;
	}
}
