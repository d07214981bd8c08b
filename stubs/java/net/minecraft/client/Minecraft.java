/* Stand-in for Minecraft's Minecraft client (Minecraft cannot be had here): one client with an integrated server; keys come from the run, move the player, and what the player is shown is printed. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.loader.impl.launch.ModMetadata;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.feature.GizmoFeatureRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
	/** The gui size of vanilla's default 854x480 window at gui scale 2. */
	private static final int GUI_WIDTH = 427;
	private static final int GUI_HEIGHT = 240;
	private static Minecraft instance;
	public final Options options = new Options();
	public final Font font = new Font();
	public final Gui gui;
	public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
	public final MouseHandler mouseHandler = new MouseHandler(this);
	public LocalPlayer player;
	public ClientLevel level;
	public MultiPlayerGameMode gameMode;
	public Screen screen;
	private final LevelStorageSource levelSource;
	private final TextureManager textureManager = new TextureManager();
	private final SoundManager soundManager = new SoundManager();
	private final Camera camera = new Camera();
	private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
	private final Map<String, List<String>> shown = new HashMap<>();
	/** What the open screen drew in the last frame. */
	public List<GuiGraphicsExtractor.Drawn> screenDrawn = List.of();
	/** What the HUD drew in the last frame. */
	public List<GuiGraphicsExtractor.Drawn> hudDrawn = List.of();
	private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay(this);
	private MinecraftServer server;
	private ServerPlayer serverPlayer;
	private ClientPacketListener connection;

	/** Starts the mod (as Fabric does while the client is made), then lets it register its client commands. */
	public Minecraft(Path savesDirectory) {
		instance = this;
		levelSource = new LevelStorageSource(savesDirectory);
		gui = new Gui(this);
		ModMetadata.startMod();
		options.load(savesDirectory);
		ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext());
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** Opens (or makes) the world with an integrated server and joins it as the local player. */
	public void startSingleplayer(Path world, Identifier preset, long seed, String name) {
		startSingleplayer(world, preset, null, seed, name);
	}

	/** dimensions: of a new world, made in the create-world screen; null for the preset's. */
	public void startSingleplayer(Path world, Identifier preset, WorldDimensions dimensions, long seed, String name) {
		join(new IntegratedServer(world, preset, dimensions, seed), name);
	}

	/** Joins a server of that world that runs in this process but is not a singleplayer one (as a remote server would be). */
	public void joinServer(Path world, Identifier preset, long seed, String name) {
		join(new MinecraftServer(world, preset, seed, false), name);
	}

	private void join(MinecraftServer server, String name) {
		this.server = server;
		server.initServer();
		// the server's messages to this player reach the client's connection
		serverPlayer = new ServerPlayer(server, server.overworld(), name) {
			@Override
			public void sendSystemMessage(Component message, boolean overlay) {
				Minecraft.this.connection.handleSystemChat(message, overlay);
			}

			// the server tells the client where a teleport put its player
			@Override
			public void teleportTo(double x, double y, double z) {
				super.teleportTo(x, y, z);
				syncPlayer();
			}
		};
		connection = new ClientPacketListener(serverPlayer);
		server.getPlayerList().placeNewPlayer(serverPlayer);
		gameMode = new MultiPlayerGameMode();
		syncPlayer();
	}

	/** The client level shows the server player's level; a new dimension gets a new level and player, as in vanilla. */
	private void syncPlayer() {
		if (level == null || !level.dimension().equals(serverPlayer.level().dimension())) {
			level = new ClientLevel(serverPlayer.level());
			player = new LocalPlayer(level, connection, serverPlayer.getName().getString());
			player.input = new KeyboardInput(options);
		}
		player.copyFrom(serverPlayer);
		// the level's entities are the server's, so the client player rides the same vehicle
		Entity vehicle = serverPlayer.getVehicle();
		if (vehicle != player.getVehicle()) {
			if (vehicle == null) {
				player.stopRiding();
			} else {
				player.startRiding(vehicle);
			}
		}
	}

	/** Leaves the world: the server stops and saves. */
	public void stop() {
		if (server != null) server.stopServer();
	}

	/** A key going down or up: an open screen gets the press (and the typed character), otherwise the key mappings do. */
	public void keyPress(InputConstants.Key input, boolean down) {
		int key = input.value();
		if (!down) {
			KeyMapping.set(input, false);
		} else if (screen != null) {
			screen.keyPressed(new KeyEvent(key, 0, 0));
			int codepoint = key >= GLFW.GLFW_KEY_A && key <= GLFW.GLFW_KEY_Z ? key + ('a' - 'A')
				: key == GLFW.GLFW_KEY_SPACE || key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9 ? key : -1;
			if (codepoint >= 0 && screen != null) {
				screen.charTyped(new CharacterEvent(codepoint, 0));
			}
		} else if (key == GLFW.GLFW_KEY_F3) {
			debugEntries.toggleOverlay();
		} else {
			KeyMapping.click(input);
			KeyMapping.set(input, true);
		}
	}

	/** A left click on the open screen at the middle of where the text was shown in the last frame. */
	public void click(String text) {
		for (GuiGraphicsExtractor.Drawn drawn : screen == null ? List.<GuiGraphicsExtractor.Drawn>of() : screenDrawn) {
			if (drawn.kind().equals("text") && drawn.text().equals(text)) {
				MouseButtonEvent event = new MouseButtonEvent(drawn.x() + font.width(text) / 2.0, drawn.y() + font.lineHeight / 2.0,
					GLFW.GLFW_MOUSE_BUTTON_LEFT);
				screen.mouseClicked(event, false);
				if (screen != null) {
					screen.mouseReleased(event);
				}
				return;
			}
		}
		System.err.println("Nothing to click: \"" + text + "\" is not shown on a screen");
	}

	/** A command typed into the chat (without the slash): the client's commands first, else the server's. */
	public void sendCommand(String command) {
		try {
			commands.execute(command, () -> this);
		} catch (CommandSyntaxException e) {
			server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
		}
	}

	/** One client tick: the open screen or else the use key, the local player's movement, Fabric's end-of-tick event, then the integrated server's tick unless paused (before a world is joined: the screen and the event). */
	public void tick() {
		if (screen != null) {
			screen.tick();
		}
		if (player == null) {
			ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
			return;
		}
		while (screen == null && options.keyUse.consumeClick()) {
			startUseItem();
		}
		player.aiStep();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
		if (!isPaused()) {
			server.tickServer(() -> true);
		}
		syncPlayer();
	}

	/** Uses the item of each hand in turn on the client, and on the server as vanilla's packet would, until one is used. */
	private void startUseItem() {
		for (InteractionHand hand : InteractionHand.values()) {
			InteractionResult result = gameMode.useItem(player, hand);
			serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.level(), serverPlayer.getItemInHand(hand), hand);
			if (result.consumesAction()) {
				return;
			}
		}
	}

	/**
	 * One frame: the mouse turns, the level's extraction events (their gizmos recorded), the debug text and HUD elements and the open screen draw;
	 * each kind of output (and the camera and player's place) is printed when it differs from the last frame's.
	 */
	public void renderFrame() {
		mouseHandler.handleAccumulatedMovement();
		if (player != null) renderLevel();
		GuiGraphicsExtractor screenGraphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
		if (screen != null) {
			screen.extractRenderState(screenGraphics, mouseHandler.pointerX(), mouseHandler.pointerY(), 1.0F);
		}
		screenDrawn = screenGraphics.drawn;
		show("screen", screen == null ? "[screen]" : "[screen " + screen.getClass().getSimpleName() + "]", shownText(screenGraphics));
	}

	/** The view, the level and the HUD: only in a world. */
	private void renderLevel() {
		camera.update(player, 1.0F);
		show("view", "[view]", List.of(String.format(Locale.ROOT, "camera %s yaw %.1f pitch %.1f, player %s yaw %.1f pitch %.1f",
			point(camera.position()), camera.yRot(), camera.xRot(), point(player.position()), player.getYRot(), player.getXRot())));
		LevelExtractionEvents.END_EXTRACTION.invoker().endExtraction(new LevelExtractionContext(level, camera));
		List<String> gizmos = new GizmoFeatureRenderer().render(Gizmos.collect());
		List<String> world = new ArrayList<>();
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (String gizmo : gizmos) {
			if (gizmo.startsWith("text") || gizmo.startsWith("gizmo")) {
				world.add(gizmo);
			} else {
				// counted by kind, the render types its lines went through, and colour
				int colour = gizmo.lastIndexOf(" #");
				counts.merge(gizmo.split(" ", 2)[0] + String.join("", java.util.regex.Pattern.compile(" \\[[^]]+]").matcher(gizmo.substring(0, colour))
					.results().map(java.util.regex.MatchResult::group).toList()) + gizmo.substring(colour), 1, Integer::sum);
			}
		}
		if (!counts.isEmpty()) {
			world.addFirst(String.join(", ", counts.entrySet().stream().map(e -> e.getValue() + " " + e.getKey()).toList()));
		}
		show("world", "[world]", world);
		GuiGraphicsExtractor hud = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
		debugOverlay.extractRenderState(hud);
		HudElementRegistry.extractAll(hud, DeltaTracker.ONE);
		hudDrawn = hud.drawn;
		show("hud", "[hud]", shownText(hud));
	}

	private static String point(Vec3 v) {
		return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", v.x, v.y, v.z);
	}

	/** The texts and items (by name) that were drawn, in order, then the tooltip (drawn over everything). */
	private static List<String> shownText(GuiGraphicsExtractor graphics) {
		return graphics.drawn.stream().filter(d -> d.kind().equals("text") || d.kind().equals("item") || d.kind().equals("tooltip"))
			.sorted(java.util.Comparator.comparing(d -> d.kind().equals("tooltip")))
			.map(d -> d.kind().equals("text") ? d.text() : d.kind() + " " + d.text()).toList();
	}

	/** Prints the lines of one kind of output when they changed; the bare prefix when they are gone. */
	private void show(String kind, String prefix, List<String> lines) {
		List<String> now = lines.stream().map(line -> prefix + " " + line).toList();
		if (!now.equals(Objects.requireNonNullElse(shown.put(kind, now), List.of()))) {
			if (now.isEmpty()) {
				System.out.println(prefix);
			}
			now.forEach(System.out::println);
		}
	}

	public boolean isPaused() {
		return screen != null && screen.isPauseScreen();
	}

	/** The new screen (or none) replaces the open one and builds its widgets for the gui size. */
	public void setScreen(Screen screen) {
		Screen previous = this.screen;
		this.screen = screen;
		if (screen != null) {
			screen.init(GUI_WIDTH, GUI_HEIGHT);
			// the pointer is let go from gameplay, at the middle; between screens it stays
			if (previous == null) {
				mouseHandler.releaseMouse();
			}
		}
	}

	public void setScreenAndShow(Screen screen) {
		setScreen(screen);
	}

	public IntegratedServer getSingleplayerServer() {
		return server instanceof IntegratedServer integrated ? integrated : null;
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public LevelStorageSource getLevelSource() {
		return levelSource;
	}
}
