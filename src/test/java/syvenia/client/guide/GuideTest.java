/*
 * Plays one world twice before all tests and checks the printed screen lines of the guide. The
 * first run uses the default world config. Between the runs the setup overwrites
 * ghost_sky_world.json and marks ghost_sky:first_emerald granted in the saved advancements file,
 * and the second run then opens many of the same pages. Most tests search either output for blocks
 * of consecutive "[screen Name]" lines, and one rebuilds the order in which screens opened. The
 * last two tests call GuideText.wrap directly to check where lines break.
 */
package syvenia.client.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syvenia.StartRun;

/** The guide's screens through the client start: one world played twice, under two world configs. */
class GuideTest {
	/**
	 * Static and shared, so both runs and every test use the same world.
	 */
	@TempDir
	static Path dir;
	private static String first;
	private static String second;

	@BeforeAll
	static void play() throws Exception {
		// Both runs use this path, so the second loads what the first saved, including its
		// advancements folder.
		Path world = dir.resolve("world");
		first = StartRun.client(world, 50, "U@2,click:Lightning Pyramid@4,click:gui.back@6,click:Sell-Only Trader@8,U@10,"
				+ "/ghost_sky_guide@12,click:Introduction@14,ESCAPE@16,scroll:-92@18,click:Free Camera@20,ESCAPE@22,scroll:-92@24,"
				+ "click:Water and Stone@26,click:Guide: Spawn Island@28,U@30,U@32,scroll:-97@34,click:Road to Lava@36,ESCAPE@38,"
				+ "scroll:-92@40,click:Advancement Progress@42,click:First Emerald@44,click:gui.back@46,U@48");
		// Lava from the trader, a sell-only trader, no free camera; and the player has made First Emerald.
		Files.writeString(world.resolve("ghost_sky_world.json"),
				"{\"lava_source\": \"WANDERING_TRADER\", \"wandering_trader_sell_only\": true, \"free_cam\": false}");
		// try-with-resources closes the directory stream; orElseThrow fails the setup if the first
		// run saved no advancements file.
		try (var files = Files.list(world.resolve("advancements"))) {
			Path file = files.findFirst().orElseThrow();
			JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
			// Stored under the advancement id as the array ["granted"], then written back as
			// compact JSON over the first run's file.
			JsonArray granted = new JsonArray();
			granted.add("granted");
			saved.add("ghost_sky:first_emerald", granted);
			Files.writeString(file, saved.toString());
		}
		// Under the new config, the pages read in the first run are read again to compare their
		// texts.
		second = StartRun.client(world, 32, "U@2,click:Lightning Pyramid@4,click:gui.back@6,click:Sell-Only Trader@8,ESCAPE@10,"
				+ "scroll:-92@12,click:Free Camera@14,ESCAPE@16,scroll:-92@18,click:Advancement Progress@20,click:First Emerald@22,"
				+ "ESCAPE@24,ESCAPE@26,scroll:-97@28,click:Road to Lava@30");
	}

	/**
	 * Lines are prefixed with their screen tag and joined with \n, so they must appear
	 * consecutively and in order; the failure message is built only when the check fails.
	 */
	private static void shows(String output, String screen, String... lines) {
		String block = Arrays.stream(lines).map(line -> "[screen " + screen + "] " + line).collect(Collectors.joining("\n"));
		assertTrue(output.contains(block), () -> block + "\n--- not in ---\n" + output);
	}

	@Test
	void theKeyAndTheCommandOpenTheGuideBackReturnsAndTheKeyClosesAll() {
		List<String> screens = new ArrayList<>();
		for (String line : first.lines().filter(line -> line.startsWith("[screen")).toList()) {
			// "[screen " is 8 characters, so the substring is the screen name; a bare "[screen]"
			// means no screen is open and is recorded as "none".
			String name = line.equals("[screen]") ? "none" : line.substring(8, line.indexOf(']'));
			// Repeated lines for one screen collapse into a single entry, so the list holds only
			// changes of screen.
			if (screens.isEmpty() || !screens.getLast().equals(name)) screens.add(name);
		}
		String index = "GuideScreen", detail = "GuideDetailScreen", page = "AdvancementGuideScreen";
		// Each "none" follows a U press or an ESCAPE that closes the whole guide, not a gui.back
		// that returns to the index.
		assertEquals(List.of(index, detail, index, detail, "none", index, detail, index, detail, index, page, detail, "none",
				index, page, index, "AdvancementStatusScreen", page, "AdvancementStatusScreen", "none"), screens, first);
	}

	@Test
	void indexHasAHeaderPerCategoryAndARowPerEntry() {
		shows(first, "GuideScreen", "Ghost Sky Guide", "Getting started", "item item.minecraft.written_book", "Introduction",
				"What Ghost Sky is, and the", "keys.", "item block.minecraft.grass_block", "Spawn Island");
		shows(first, "GuideScreen", "Advancements", "item item.minecraft.writable_book", "Advancement Progress");
	}

	@Test
	void detailPagesFollowTheirLayoutAndTheWorldConfig() {
		// The first run shows only the title and "Story" here; the second run must show the whole
		// block right after the "Off" notice.
		String[] pyramid = {"Story", "No lava falls from the sky, so the sky has to make", "it.", "Summary", "item item.minecraft.lava_bucket",
				"Lightning melts the capstone of a copper pyramid", "into lava.", "Details", "Set a meltable rock on a stepped pyramid of"};
		shows(first, "GuideDetailScreen", "Lightning Pyramid", pyramid[0]);
		shows(second, "GuideDetailScreen", "Lightning Pyramid", "Off: this world gets its lava another way.");
		shows(second, "GuideDetailScreen", pyramid);
		shows(first, "GuideDetailScreen", "Sell-Only Trader", "Off: the wandering trader also buys in this world.", "Story");
		shows(second, "GuideDetailScreen", "Sell-Only Trader", "Story");
		shows(first, "GuideDetailScreen", "Free Camera", "Key: F4", "Moves the camera away from your body.", "Usage",
				"Press the key to turn it on or off.", "Details", "The world settings can forbid it.", "gui.back");
		shows(second, "GuideDetailScreen", "Free Camera", "Off: this world does not allow the free camera.", "Key: F4");
		shows(first, "GuideDetailScreen", "their resources back.", "Keys", "B: Structure boxes", "J: Slime chunks");
	}

	@Test
	void advancementPagesShowCardsFromTheFilesTheProgressAndTheWorldConfig() {
		shows(first, "AdvancementGuideScreen", "Water and Stone", "From the island to the first cobblestone.", "The start",
				"item block.minecraft.cauldron", "Waiting for Rain", "Task, Not done", "Place a cauldron to catch the rain.",
				"Guide: Spawn Island", "item item.minecraft.water_bucket");
		shows(first, "AdvancementGuideScreen", "Carry a rock that lightning can melt.", "item block.minecraft.stone",
				"block.minecraft.stone", "item block.minecraft.tuff");
		shows(second, "AdvancementGuideScreen", "Meltable Rock", "Task, Not in this world",
				"The wandering trader sells lava in this world.", "Carry a rock that lightning can melt.");
		shows(second, "AdvancementGuideScreen", "Water and Stone", "item item.minecraft.emerald", "First Emerald", "Task, Done",
				"Get an emerald.", "Guide: Sell-Only Trader");
	}

	@Test
	void progressScreenTalliesThePagesAndARowOpensItsCard() {
		// The totals agree across runs: 0 of 113 plus 2 not in this world makes 115, and 1 of 109
		// plus 6 makes 115 as well.
		shows(first, "AdvancementStatusScreen", "Advancement Progress", "Done: 0 of 113", "Not in this world: 2",
				"Water and Stone: 0/13", "item block.minecraft.cauldron", "Waiting for Rain", "Not done");
		shows(first, "AdvancementGuideScreen", "Water and Stone", "item item.minecraft.emerald", "First Emerald", "Task, Not done");
		shows(second, "AdvancementStatusScreen", "Done: 1 of 109", "Not in this world: 6", "Water and Stone: 1/14");
		shows(second, "AdvancementStatusScreen", "Volcano Included", "Not in this world", "item item.minecraft.lead",
				"A Visitor from Nowhere", "Not done", "item item.minecraft.emerald", "First Emerald", "Done");
	}

	/** A key without a text shows itself, so the texts here are their own keys. */
	private static String wrap(String text, int width) {
		// The test Font needs no resources, and getString joins the wrapped lines with \n.
		return GuideText.wrap(new Font(), text, width).getString();
	}

	@Test
	void latinBreaksOnlyAtSpaces() {
		// "aa bb" fits in 30 but "aa bb cc" does not, so the break falls at the last space.
		assertEquals("aa bb\ncc", wrap("aa bb cc", 30));
		// A run of spaces collapses to one when it does not end a line.
		assertEquals("aa bb", wrap("aa   bb", 100));
		// A word wider than the line is kept whole rather than split.
		assertEquals("aaaaaa\nbb", wrap("aaaaaa bb", 20));
		// A CJK character may start a new line even with no space before it.
		assertEquals("ab\n文", wrap("ab文", 12));
	}

	@Test
	void cjkBreaksAtEveryCharacterButNotBeforeClosersOrAfterOpeners() {
		assertEquals("文文\n文", wrap("文文文", 18));
		assertEquals("文\n文。", wrap("文文。", 18));
		assertEquals("文\n「文", wrap("文「文", 18));
		// Closers stay with the character before them, even past the width of 9.
		assertEquals("文。」", wrap("文。」", 9));
		// A space before "。" gives a break point, so the closer moves to its own line.
		assertEquals("文\n。", wrap("文 。", 9));
	}
}
