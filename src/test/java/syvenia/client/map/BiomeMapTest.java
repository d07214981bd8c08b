package syvenia.client.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.Main;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import syvenia.StartRun;
import syvenia.StructureGroup;

/**
 * The biome map on seed 1 (spawn and player at 8, 65, 8): the client start prints its text; in-process runs read the
 * drawn frame while the map's workers fill it in.
 */
class BiomeMapTest {
	@TempDir
	static Path runDir;
	static String run;
	Minecraft mc;

	/** Into the geode at (58, -49, 28) with the boxes on (so it is recorded), back to spawn, then the map and its input. */
	@BeforeAll
	static void play() throws Exception {
		run = StartRun.client(runDir.resolve("world"), 47, "B@1,/tp Player 63.5 -44 33.5@2,/tp Player 8.5 65 8.5@8,B@9,M@10,"
				+ "mouse:25:10@12,drag:-40:0@14,mouse:40:0@16,SPACE@18,scroll:1@20,scroll:1@21,scroll:1@22,scroll:-1@23,scroll:-1@24,"
				+ "scroll:-1@25,scroll:-1@26,scroll:-1@27,scroll:1@28,scroll:1@29,PAGE_UP@30,UP@31,DOWN@32,PAGE_DOWN@33,S@34,E@35,"
				+ "F@36,D@37,E@38,S@39,ENTER@40,F@41,F@42,ESCAPE@43,S@44,ESCAPE@45,M@46,M@47", 1);
	}

	@AfterEach
	void stop() {
		if (mc != null) {
			mc.stop();
		}
	}

	private static void shows(String... lines) {
		String block = Arrays.stream(lines).map(line -> "[screen BiomeMapScreen] " + line).collect(Collectors.joining("\n"));
		assertTrue(run.contains(block), () -> block + "\n--- not in ---\n" + run);
	}

	/** What the printed lines that match show, each change once. */
	private static List<String> changes(String regex, String shown) {
		List<String> out = new ArrayList<>();
		run.lines().filter(l -> l.matches(regex)).map(l -> l.replaceAll(regex, shown)).forEach(l -> {
			if (out.isEmpty() || !out.getLast().equals(l)) out.add(l);
		});
		return out;
	}

	private void start(Path dir) {
		Bootstrap.bootStrap();
		mc = new Minecraft(dir);
		mc.startSingleplayer(dir.resolve("world"), Main.PRESET, 1L, "p");
	}

	private void key(int... keys) {
		for (int key : keys) {
			mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(key), true);
			mc.tick();
			mc.keyPress(InputConstants.Type.KEYSYM.getOrCreate(key), false);
		}
	}

	/** Wheel notches at the pointer (the middle): in to 1 block/px, then out to 4. */
	private void zoom4() {
		for (int notch : new int[] {1, 1, 1, 1, -1, -1}) {
			mc.mouseHandler.onScroll(notch);
		}
	}

	/** Frames, 10 ms apart, until the open screen's drawing passes the check. */
	private List<Drawn> frames(Predicate<List<Drawn>> done) throws InterruptedException {
		for (int i = 0; i < 3000; i++) {
			mc.renderFrame();
			if (done.test(mc.screenDrawn)) {
				return mc.screenDrawn;
			}
			Thread.sleep(10);
		}
		throw new AssertionError(mc.screenDrawn.toString());
	}

	private static long count(List<Drawn> drawn, String kind, int color) {
		return drawn.stream().filter(d -> d.kind().equals(kind) && (color == 0 || d.color() == color)).count();
	}

	private static Predicate<List<Drawn>> fill(int color) {
		return drawn -> count(drawn, "fill", color) > 0;
	}

	private static Predicate<List<Drawn>> text(String text) {
		return drawn -> drawn.stream().anyMatch(d -> d.text().equals(text));
	}

	@Test
	void theMapKeyOpensTheMapOnASingleplayerServerOnlyAndItsKeyOrEscapeClosesIt(@TempDir Path dir) throws Exception {
		assertEquals(List.of("BiomeMapScreen", "", "BiomeMapScreen", ""), changes("\\[screen ?([^]]*)].*", "$1"), run);
		String remote = StartRun.client(dir.resolve("world"), 3, "M@2", 1, "remote");
		assertTrue(remote.contains("[overlay] Biome map: unavailable without a local server") && !remote.contains("[screen"), remote);
	}

	@Test
	void tilesAreSampledAtTheMapsYAndFallBackWhileTheyLoad(@TempDir Path dir) throws Exception {
		start(dir);
		key(GLFW.GLFW_KEY_M);
		zoom4();
		key(GLFW.GLFW_KEY_F, GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_E, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_ENTER);
		key(GLFW.GLFW_KEY_PAGE_DOWN, GLFW.GLFW_KEY_PAGE_DOWN, GLFW.GLFW_KEY_PAGE_DOWN, GLFW.GLFW_KEY_PAGE_DOWN, GLFW.GLFW_KEY_PAGE_DOWN);
		// nothing is cached for Y -15 yet: the 4 x 2 tiles in view are dark
		List<Drawn> first = frames(drawn -> true);
		assertEquals(8, count(first, "fill", 0xFF14141C));
		assertEquals(0, count(first, "blit", 0));
		// all loaded, and desert is a surface biome
		frames(text("not in view at Y -15"));
		// zoomed in, the new tiles are drawn from their cached parents while they load
		mc.mouseHandler.onScroll(1);
		List<Drawn> zoomed = frames(drawn -> true);
		assertEquals(0, count(zoomed, "fill", 0xFF14141C));
		assertEquals(8, count(zoomed, "blit", 0));
	}

	@Test
	void markersShowGhostStructuresTranslucentWithTooltipsTheAttunedMineshaftAndThePlayersHeading(@TempDir Path dir) throws Exception {
		start(dir);
		mc.getSingleplayerServer().getPlayerList().getPlayers().getFirst().getInventory().add(new ItemStack(Items.RECOVERY_COMPASS));
		key(GLFW.GLFW_KEY_M);
		zoom4();
		Drawn bar = frames(fill(0xFFE53935)).stream().filter(d -> d.color() == 0xFFE53935).findFirst().orElseThrow();
		mc.mouseHandler.onScroll(-1);
		mc.mouseHandler.onScroll(-1);
		// at 16 blocks/px: ghost swamp huts, monuments and outposts, and the mineshaft opening the map attuned
		int hut = 0xA08B5A2B;
		List<Drawn> map = frames(fill(hut).and(fill(0xA056C2AE)).and(fill(0xA0E53935)).and(fill(StructureGroup.MINESHAFT.color())));
		assertFalse(fill(0xFF8B5A2B).test(map));
		Drawn at = map.stream().filter(d -> d.color() == hut).findFirst().orElseThrow();
		mc.mouseHandler.onMove((at.x() + 2 - mc.mouseHandler.pointerX()) * 2, (at.y() + 2 - mc.mouseHandler.pointerY()) * 2);
		frames(drawn -> drawn.stream().anyMatch(d -> d.kind().equals("tooltip") && d.text().matches("Swamp Hut \\(ghost\\) at -?\\d+, -?\\d+ \\(\\d+ blocks away\\)")));
		// turned a quarter to the west, the heading bar lies across
		key(GLFW.GLFW_KEY_ESCAPE);
		mc.mouseHandler.onMove(600, 0);
		mc.renderFrame();
		key(GLFW.GLFW_KEY_M);
		zoom4();
		Drawn turned = frames(fill(0xFFE53935)).stream().filter(d -> d.color() == 0xFFE53935).findFirst().orElseThrow();
		assertEquals(List.of(213, 119, 210, 119), List.of(bar.x(), bar.y(), turned.x(), turned.y()));
	}

	/** Regions at 4 blocks/px: -2 unvisited (fog), -1 and 0 round spawn, 1 round x 1000 (visited in the first session only). */
	@Test
	void exploredFogClearsChunksVisitedThisSessionAndThoseReadFromTheRegionFiles(@TempDir Path dir) throws Exception {
		for (int session = 0; session < 2; session++) {
			start(dir);
			if (session == 0) {
				mc.sendCommand("tp p 1000 65 8");
				mc.tick();
				mc.sendCommand("tp p 8.5 65 8.5");
			}
			key(GLFW.GLFW_KEY_M);
			zoom4();
			if (frames(drawn -> true).stream().anyMatch(d -> d.text().contains("E: show explored"))) {
				key(GLFW.GLFW_KEY_E);
			}
			List<Drawn> map = frames(drawn -> count(drawn, "fill", 0x99000000) + drawn.stream().filter(d -> d.text().startsWith("ghost_sky:explored")).count() == 8);
			assertEquals(List.of(-44, -44, 84, 84, 212, 212, 340, 340), map.stream()
					.filter(d -> d.color() == 0x99000000 || d.text().startsWith("ghost_sky:explored")).map(Drawn::x).sorted().toList());
			assertEquals(2, count(map, "fill", 0x99000000));
			mc.stop();
			mc = null;
		}
	}

	@Test
	void inputPansZoomsAroundThePointerTogglesLayersMovesYAndPicksABiome() {
		String screen = "\\[screen BiomeMapScreen] ";
		// the pointer over the geode, dragged (the map follows), moved on 20 px, Space, and the map opened again
		assertEquals(List.of("6, 8", "58, 28", "138, 28", "58, 28", "6, 8"), changes(screen + "(-?\\d+, -?\\d+) \\(.*", "$1"));
		assertEquals(List.of("65, 4", "65, 2", "65, 1", "65, 2", "65, 4", "65, 8", "65, 16", "65, 8", "65, 4", "81, 4", "82, 4", "81, 4", "65, 4"),
				changes(screen + "Y (.*) blocks/px", "$1"));
		shows("Y 65, 16 blocks/px", "58, 28 (53 blocks away): biome.minecraft.plains");
		assertEquals(List.of("hide structures, E: show explored, F: Find biome", "show structures, E: show explored, F: Find biome",
				"show structures, E: hide explored, F: Find biome", "show structures, E: hide explored, F: clear highlight",
				"show structures, E: hide explored, F: Find biome", "hide structures, E: hide explored, F: Find biome"),
				changes(screen + "S: (.*)", "$1"));
		shows("Find biome", "des", "biome.minecraft.desert", "tooltip Amethyst Geode at 58, -49, 28 (53 blocks away)");
	}

	@Test
	void headerAndFooterShowTitleDimensionHighlightYAndZoomAndThePointersBlock() {
		shows("Biome Map", "Overworld", "Y 65, 4 blocks/px", "6, 8 (2 blocks away): biome.minecraft.plains",
				"Drag: pan, wheel: zoom, Space: centre, PgUp/PgDn: Y", "S: hide structures, E: show explored, F: Find biome",
				"tooltip World spawn at 8, 8 (0 blocks away)");
		shows("Overworld", "Highlight: biome.minecraft.desert", "Y 65, 4 blocks/px", "58, 28 (53 blocks away): biome.minecraft.plains");
	}
}
