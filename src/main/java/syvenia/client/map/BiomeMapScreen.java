/*
 * Draws a pannable, zoomable biome map of the captured dimension, layering cached biome tiles,
 * optional explored-region fog, structure, geode, mineshaft, spawn and player markers, then header
 * and footer bars, and finally the floating biome picker. Each frame the tile and overlay loaders
 * are pumped, the viewport's top-left block is derived from the centre and zoom, and each layer
 * converts block coordinates to screen pixels from that same origin. Input is split by picker
 * state: while the picker is open, clicks, scrolls, keys and typed characters all go to it and the
 * map is inert. Otherwise dragging pans, scrolling zooms around the cursor, and keys toggle layers
 * or move the sample height. The layer toggles, the highlight and the zoom index are static, so
 * they carry over to the next map screen.
 */
package syvenia.client.map;

import syvenia.GeodeDiscoveries;
import syvenia.MineshaftRevival;
import syvenia.StructureGroup;
import syvenia.client.SyveNiaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelData;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Scrollable, zoomable biome map of the current dimension, plus optional overlays:
 *
 * <ul>
 *   <li>explored regions ({@link ExploredOverlay});
 *   <li>structure markers ({@link StructureMarkers}), ghost markers drawn translucent;
 *   <li>a biome highlight chosen from a searchable picker.
 * </ul>
 *
 * Zoom levels below are in blocks-per-pixel.
 */
public class BiomeMapScreen extends Screen {
	/** Zoom levels, blocks-per-pixel. */
	private static final int[] ZOOMS = new int[] { 1, 2, 4, 8, 16 };

	/**
	 * Height of the top bar in GUI pixels; it is also reserved, together with the footer, when the
	 * picker panel's height is limited.
	 */
	private static final int HEADER_HEIGHT = 24;
	/**
	 * Footer height for a single help line; each extra wrapped help line adds one font line height
	 * to this.
	 */
	private static final int FOOTER_HEIGHT = 26;
	/**
	 * Half-size of a marker's coloured core; with the two keyline rings a marker spans 2*(2+2) = 8
	 * pixels, and the hover tolerance r+2 covers that whole square.
	 */
	private static final int MARKER_RADIUS = 2;
	/**
	 * Used both to lay out picker rows and to turn a mouse Y back into a row index, so the two
	 * always agree.
	 */
	private static final int PICKER_ROW_HEIGHT = 12;

	// Preferences kept across map screens.
	private static boolean showStructures = true;
	/**
	 * Explored fog starts hidden; being static, the E toggle persists into later map screens.
	 */
	private static boolean showExplored = false;
	/**
	 * Registry id of the highlighted biome, or null. It is part of every tile key, so choosing or
	 * clearing it selects a different set of cached tiles.
	 */
	private static @Nullable String highlight = null;

	/** A biome row in the picker: registry id + lowercased "name id" search key + colour. */
	private record BiomeEntry(String id, Component name, String searchKey, int color) {}

	/**
	 * Index into ZOOMS; 2 means 4 blocks per pixel. Static, so the zoom carries over between
	 * screens; scrolling keeps it within 0..ZOOMS.length-1.
	 */
	private static int zoomIndex = 2;

	/**
	 * Captured world state that supplies the dimension, seed, level, biome source and sampler for
	 * tiles, overlays and cursor lookups.
	 */
	private final MapWorld world;

	/** Map centre, block coordinates (continuous while panning). */
	private double centerX;

	/**
	 * Map centre Z; screen Y maps to world Z throughout.
	 */
	private double centerZ;

	/** Biome/overlay sample Y (blocks). */
	private int sampleY;

	/** {@link #sampleY} in biome-quart units. */
	private int quartY;

	/**
	 * Set by a left press on the map and cleared by any left release; panning happens only while
	 * it is set.
	 */
	private boolean dragging;

	/** Biome lookups are quart-resolution, so the cursor readout is memoised per quart cell
	 * instead of being looked up every frame. */
	private long cachedCursorQuart = Long.MIN_VALUE;

	/**
	 * Text for the quart cell held in cachedCursorQuart. The Long.MIN_VALUE sentinel forces a
	 * lookup on first use and after each sample-Y change.
	 */
	private Component cachedCursorBiome = Component.empty();

	/**
	 * Built from the same world as the tiles; queried every frame with the visible block
	 * rectangle.
	 */
	private final StructureMarkers markers;

	/** Picker state: biomes sorted by display name; the panel filters them live. */
	private final List<BiomeEntry> allBiomes;

	/**
	 * While true, every input handler routes to the picker and consumes the event.
	 */
	private boolean pickerOpen;

	/**
	 * Recreated by each init call, so it follows the current panel geometry after a resize.
	 */
	private EditBox searchBox;

	/**
	 * Mirror of the search box text, kept so a recreated box can be refilled with it.
	 */
	private String searchText = "";

	/**
	 * Matching entries in allBiomes order; rebuilt by refilter.
	 */
	private List<BiomeEntry> filtered = List.of();

	/**
	 * Index into filtered of the keyboard-selected row; Enter chooses it.
	 */
	private int pickerSelected;

	/**
	 * Index into filtered of the first row drawn in the list.
	 */
	private int pickerScroll;

	/** True when every visible tile is loaded and none of them contains the highlighted biome. */
	private boolean highlightAbsentInView;

	/**
	 * Private; tryCreate is the entry point and supplies the player's floored position.
	 */
	private BiomeMapScreen(MapWorld world, int startX, int startY, int startZ) {
		super(Component.translatable("screen.ghost_sky.biome_map"));
		this.world = world;
		this.markers = new StructureMarkers(world);
		this.centerX = startX;
		this.centerZ = startZ;
		// Needs world assigned first, because the Y is clamped to the level's height range and
		// quartY is derived here.
		this.setSampleY(startY);

		List<BiomeEntry> entries = new ArrayList<>();
		// Lists only the biomes this dimension's biome source can produce, so the picker never
		// offers one that cannot appear.
		for (Holder<Biome> biome : world.biomeSource().possibleBiomes()) {
			String id = BiomeMapColors.idOf(biome);
			// Holders without a registry key fall back to their id as a literal name.
			Component name = biome.unwrapKey()
				.map(key -> Component.translatable("biome." + key.identifier().getNamespace() + "." + key.identifier().getPath()))
				.orElse(Component.literal(id));
			// Joining display name and id lets a query match either; lowercasing with the root
			// locale keeps matching independent of the system locale.
			String key = (name.getString() + " " + id).toLowerCase(Locale.ROOT);
			entries.add(new BiomeEntry(id, name, key, BiomeMapColors.colorOf(biome)));
		}
		// Sorted by the resolved display string, so the order follows the active language at
		// construction time.
		entries.sort(java.util.Comparator.comparing(e -> e.name()
			.getString()));
		this.allBiomes = List.copyOf(entries);
	}

	// Picker panel geometry: the panel floats centred over the map; colour swatch + name per
	// row.

	@Override
	protected void init() {
		// The search box sits below the title line: 8 pixels margin plus the line height plus a 4
		// pixel gap, 8 pixels in from each panel side.
		int[] p = this.pickerPanel();
		this.searchBox = new EditBox(
			this.font,
			p[0] + 8,
			p[1] + 8 + this.font.lineHeight + 4,
			p[2] - 16,
			16,
			Component.translatable("screen.ghost_sky.biome_map.picker.title")
		);
		this.searchBox.setMaxLength(64);
		this.searchBox.setHint(Component.translatable("screen.ghost_sky.biome_map.picker.hint"));
		this.searchBox.setValue(this.searchText);
		// Every edit updates searchText and rebuilds the filtered list, resetting the selection to
		// the first match.
		this.searchBox.setResponder(s -> {
			this.searchText = s;
			this.refilter();
		});
		// Focus cannot be lost, so typed characters keep reaching the box for as long as the
		// picker is open.
		this.searchBox.setCanLoseFocus(false);
		// Visibility and focus follow pickerOpen, so an init while the picker is open leaves it
		// usable with its previous text.
		this.searchBox.visible = this.pickerOpen;
		this.searchBox.setFocused(this.pickerOpen);
		this.refilter();
	}

	/** The picker's floating panel rect {x, y, w, h}, centred over the map. */
	private int[] pickerPanel() {
		// Width is at most 260 and keeps 16 pixels free each side; height is at most 200 and fits
		// between the bars with 16 spare. Example: a 427x240 screen gives w=260, h=min(200,
		// 240-24-26-16)=174, so the panel is at (83, 33).
		int w = Math.min(260, this.width - 32);
		int h = Math.min(200, this.height - HEADER_HEIGHT - FOOTER_HEIGHT - 16);
		return new int[] { (this.width - w) / 2, (this.height - h) / 2, w, h };
	}

	private int pickerListTop(int[] p) {
		// Title margin and line, 4 pixel gap, 16 pixel search box, then 6 pixels; this must match
		// the box placement in init. With a 9 pixel line height the list starts 43 pixels below
		// the panel top.
		return p[1] + 8 + this.font.lineHeight + 4 + 16 + 6;
	}

	private int pickerVisibleRows(int[] p) {
		// Rows that fit between the list top and 8 pixels above the panel bottom, never fewer than
		// one. Example: y=33, h=174, list top 76 gives (33+174-8-76)/12 = 10 rows.
		return Math.max(1, (p[1] + p[3] - 8 - this.pickerListTop(p)) / PICKER_ROW_HEIGHT);
	}

	/** Re-filter "name id" substring matches and reset the selection/scroll. */
	private void refilter() {
		// An empty or all-space query keeps every biome; otherwise any substring of the
		// name-plus-id key matches.
		String q = this.searchText.trim().toLowerCase(Locale.ROOT);
		List<BiomeEntry> out = new ArrayList<>();
		for (BiomeEntry e : this.allBiomes) {
			if (q.isEmpty() || e.searchKey().contains(q)) {
				out.add(e);
			}
		}
		this.filtered = out;
		// Selection returns to the first match so Enter picks it; with no matches,
		// choosePickerRow's bounds check makes Enter do nothing.
		this.pickerSelected = 0;
		this.pickerScroll = 0;
	}

	private void openPicker() {
		this.pickerOpen = true;
		// Each opening starts from an empty search showing all biomes.
		this.searchText = "";
		this.searchBox.setValue("");
		this.searchBox.visible = true;
		this.searchBox.setFocused(true);
		this.refilter();
	}

	private void closePicker() {
		// searchText is left as it was; the next openPicker clears it anyway.
		this.pickerOpen = false;
		this.searchBox.visible = false;
		this.searchBox.setFocused(false);
	}

	private void choosePickerRow(int index) {
		// Out-of-range indices, such as Enter on an empty list, are ignored and leave the picker
		// open. A valid choice changes the tile keys, so the next frame requests highlighted
		// tiles.
		if (index >= 0 && index < this.filtered.size()) {
			highlight = this.filtered.get(index)
				.id();
			this.closePicker();
		}
	}

	private void movePickerSelection(int delta) {
		if (this.filtered.isEmpty()) {
			return;
		}
		// The selection is clamped to the list, then the scroll moves just enough to keep it
		// visible. Example: 10 visible rows, scroll 0, selection moving from 9 to 10 sets scroll
		// to 10-10+1 = 1.
		this.pickerSelected = Mth.clamp(this.pickerSelected + delta, 0, this.filtered.size() - 1);
		int visible = this.pickerVisibleRows(this.pickerPanel());
		if (this.pickerSelected < this.pickerScroll) {
			this.pickerScroll = this.pickerSelected;
		} else if (this.pickerSelected >= this.pickerScroll + visible) {
			this.pickerScroll = this.pickerSelected - visible + 1;
		}
	}

	/** Display name of the active highlight, for the header pill. */
	private Component highlightName() {
		// Called only when highlight is non-null. The highlight is static and may have been set in
		// another dimension, so an id not among this dimension's biomes falls back to the raw id.
		for (BiomeEntry e : this.allBiomes) {
			if (highlight.equals(e.id())) {
				return e.name();
			}
		}
		return Component.literal(highlight);
	}

	private void setSampleY(int y) {
		// Clamped to the level's height range before deriving the quart Y.
		this.sampleY = Mth.clamp(y, this.world.level()
			.getMinY(), this.world.level()
			.getMaxY());
		// The arithmetic shift floors toward negative infinity, so -1 maps to quart -1 and -5 to
		// -2, matching biome quart cells.
		this.quartY = this.sampleY >> 2;
		// The cursor biome depends on quartY, so the memoised value is discarded.
		this.cachedCursorQuart = Long.MIN_VALUE;
	}

	/** The live player position when there is one, else the map centre
	 * ({@link #centerX}/{@link #centerZ}). */
	private int livePlayerX() {
		// Floored so positions compare directly with integer block coordinates.
		return this.minecraft.player != null
			? Mth.floor(this.minecraft.player.getX())
			: Mth.floor(this.centerX);
	}

	/**
	 * Z counterpart of livePlayerX, with the same fallback to the map centre.
	 */
	private int livePlayerZ() {
		return this.minecraft.player != null
			? Mth.floor(this.minecraft.player.getZ())
			: Mth.floor(this.centerZ);
	}

	/** Null when no map world can be captured. */
	public static @Nullable BiomeMapScreen tryCreate(Minecraft minecraft) {
		// Capture can fail, in which case no screen is built.
		MapWorld world = MapWorld.capture(minecraft);
		if (world == null) {
			return null;
		}
		// Explored-overlay state is invalidated before every new map screen is built.
		ExploredOverlay.invalidate(minecraft.getTextureManager());
		return new BiomeMapScreen(world, Mth.floor(minecraft.player.getX()), Mth.floor(minecraft.player.getY()), Mth.floor(minecraft.player.getZ()));
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while the map is open.
		return false;
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		// No default dim: tiles/overlays paint the whole viewport every frame.
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		// Both loaders are pumped before any layer draws, so this frame's lookups see their latest
		// results.
		MapTiles.pump(this.minecraft.getTextureManager());
		ExploredOverlay.pump(this.minecraft.getTextureManager());
		int zoom = ZOOMS[zoomIndex];
		// Top-left block of the viewport. Example: centre X 100, width 400, zoom 4 gives 100 -
		// 200*4 = -700.
		double originX = this.centerX - this.width / 2.0 * zoom;
		double originZ = this.centerZ - this.height / 2.0 * zoom;
		// Layers draw bottom to top, so later markers sit over earlier ones and the tiles
		// underneath.
		this.drawTiles(graphics, zoom, originX, originZ);
		if (showExplored) {
			this.drawExplored(graphics, zoom, originX, originZ);
		}
		if (showStructures) {
			this.drawMarkers(graphics, zoom, originX, originZ, mouseX, mouseY);
		}
		this.drawGeodeMarkers(graphics, zoom, originX, originZ, mouseX, mouseY);
		this.drawMineshaftMarkers(graphics, zoom, originX, originZ, mouseX, mouseY);
		this.drawSpawnMarker(graphics, zoom, originX, originZ, mouseX, mouseY);
		this.drawPlayer(graphics, zoom, originX, originZ);
		this.drawHeader(graphics, zoom);
		this.drawFooter(graphics, zoom, originX, originZ, mouseX, mouseY);
		if (this.pickerOpen) {
			this.drawPicker(graphics, mouseX, mouseY, a);
		}
	}

	/** The floating biome picker: dim the map, draw the search box and the colour-swatched
	 * match list. Drawn last so it sits over header/footer/cursor alike. */
	private void drawPicker(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
		int[] p = this.pickerPanel();
		int x0 = p[0], y0 = p[1];
		int x1 = x0 + p[2], y1 = y0 + p[3];
		// Half-transparent black over the whole screen dims the map and bars behind the panel.
		g.fill(0, 0, this.width, this.height, 0x80000000);
		g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0xFF606070); // rim
		g.fill(x0, y0, x1, y1, 0xF0101018); // tooltip-dark panel
		g.text(this.font, Component.translatable("screen.ghost_sky.biome_map.picker.title"), x0 + 8, y0 + 8, 0xFFFFFFFF);
		this.searchBox.extractRenderState(g, mouseX, mouseY, a);

		int listTop = this.pickerListTop(p);
		int visible = this.pickerVisibleRows(p);
		int listBottom = listTop + visible * PICKER_ROW_HEIGHT;
		int hoveredRow = this.pickerRowAt(mouseX, mouseY); // -1 when outside the list
		// The scissor keeps names wider than the panel from spilling past its edges.
		g.enableScissor(x0, listTop, x1, listBottom);
		for (int i = 0; i < visible; i++) {
			int idx = this.pickerScroll + i;
			if (idx >= this.filtered.size()) {
				break;
			}
			BiomeEntry entry = this.filtered.get(idx);
			int rowY = listTop + i * PICKER_ROW_HEIGHT;
			// The keyboard selection takes precedence over the hover tint on the same row.
			if (idx == this.pickerSelected) {
				g.fill(x0 + 4, rowY, x1 - 4, rowY + PICKER_ROW_HEIGHT, 0x50FFFFFF);
			} else if (idx == hoveredRow) {
				g.fill(x0 + 4, rowY, x1 - 4, rowY + PICKER_ROW_HEIGHT, 0x20FFFFFF);
			}
			// Swatch: an 8 pixel black square with the biome colour in a 6 pixel core.
			g.fill(x0 + 8, rowY + 2, x0 + 16, rowY + PICKER_ROW_HEIGHT - 2, 0xFF000000);
			g.fill(x0 + 9, rowY + 3, x0 + 15, rowY + PICKER_ROW_HEIGHT - 3, entry.color());
			g.text(this.font, entry.name(), x0 + 20, rowY + 2, 0xFFFFFFFF);
		}
		g.disableScissor();
	}

	/** Which filtered row the cursor is over in the picker, or -1. */
	private int pickerRowAt(double mouseX, double mouseY) {
		int[] p = this.pickerPanel();
		int listTop = this.pickerListTop(p);
		int visible = this.pickerVisibleRows(p);
		// The horizontal bounds use the same 4 pixel inset as the row fills; anything outside the
		// visible rows returns -1.
		if (mouseX < p[0] + 4 || mouseX >= p[0] + p[2] - 4 || mouseY < listTop || mouseY >= listTop + visible * PICKER_ROW_HEIGHT) {
			return -1;
		}
		// Screen row plus scroll; rows past the end of the filtered list also return -1.
		int idx = this.pickerScroll + (int) ((mouseY - listTop) / PICKER_ROW_HEIGHT);
		return idx < this.filtered.size() ? idx : -1;
	}

	private boolean inPickerPanel(double mouseX, double mouseY) {
		int[] p = this.pickerPanel();
		// Used on click to decide whether a miss outside the list should close the picker.
		return mouseX >= p[0] && mouseX < p[0] + p[2] && mouseY >= p[1] && mouseY < p[1] + p[3];
	}

	// ---- map layers (map bottom -> top) ----

	/**
	 * Tile grid over the viewport. Tiles one ring beyond the view are requested too; cached
	 * tiles render normally, missing ones fall back to cached tiles of neighbouring zooms or a
	 * dark fill.
	 */
	private void drawTiles(GuiGraphicsExtractor graphics, int zoom, double originX, double originZ) {
		// Blocks covered by one tile at this zoom; floorDiv keeps negative coordinates in the
		// right tile. For a 512-block step, origin -700 gives tile -2 where plain division would
		// give -1.
		int step = MapTiles.TILE_PX * zoom;
		int minTileX = Math.floorDiv(Mth.floor(originX), step);
		int minTileZ = Math.floorDiv(Mth.floor(originZ), step);
		int maxTileX = Math.floorDiv(Mth.floor(originX + this.width * (double) zoom), step);
		int maxTileZ = Math.floorDiv(Mth.floor(originZ + this.height * (double) zoom), step);

		// Requests are issued from the tile farthest from the centre to the nearest.
		List<int[]> requestOrder = new ArrayList<>();
		// One extra ring of tiles is requested so neighbours are already loading when the view
		// pans.
		for (int tx = minTileX - 1; tx <= maxTileX + 1; tx++) {
			for (int tz = minTileZ - 1; tz <= maxTileZ + 1; tz++) {
				requestOrder.add(new int[] { tx, tz });
			}
		}
		// Subtracting 0.5 measures distance to tile centres, since tile t spans t..t+1 in tile
		// units; negating the squared distance sorts farthest first.
		double cX = this.centerX / step - 0.5, cZ = this.centerZ / step - 0.5;
		requestOrder.sort(java.util.Comparator.<int[]>comparingDouble(t -> -((t[0] - cX) * (t[0] - cX) + (t[1] - cZ) * (t[1] - cZ))));
		for (int[] t : requestOrder) {
			// Called only to request the tile; the return value is not used here.
			MapTiles.textureFor(this.world, this.tileKey(zoom, t[0], t[1]));
		}

		// complete stays true only if every in-view tile is cached; anyHighlightTile records
		// whether any of them reported the highlighted biome.
		boolean complete = true, anyHighlightTile = false;
		for (int tx = minTileX; tx <= maxTileX; tx++) {
			for (int tz = minTileZ; tz <= maxTileZ; tz++) {
				// Border-to-border edges: adjacent tiles must not seam.
				int dx0 = (int) Math.round((tx * (double) step - originX) / zoom);
				int dz0 = (int) Math.round((tz * (double) step - originZ) / zoom);
				int dx1 = (int) Math.round(((tx + 1) * (double) step - originX) / zoom);
				int dz1 = (int) Math.round(((tz + 1) * (double) step - originZ) / zoom);
				MapTiles.TileKey key = this.tileKey(zoom, tx, tz);
				Identifier tile = MapTiles.cached(key);
				if (tile != null) {
					graphics.blit(tile, dx0, dz0, dx1, dz1, 0f, 1f, 0f, 1f);
					// Boolean.TRUE.equals counts a null or false report as not containing the
					// highlight.
					anyHighlightTile |= Boolean.TRUE.equals(MapTiles.containsHighlight(key));
				} else {
					complete = false;
					if (!blitFallback(graphics, zoom, tx, tz, dx0, dz0, dx1, dz1)) {
						graphics.fill(dx0, dz0, dx1, dz1, 0xFF14141C);
					}
				}
			}
		}
		// The absent warning needs a highlight, a fully cached view and no matching tile; any tile
		// still missing suppresses it.
		this.highlightAbsentInView = highlight != null && complete && !anyHighlightTile;
	}

	private MapTiles.TileKey tileKey(int zoom, int tx, int tz) {
		// Sample quart Y and highlight are both in the key, so changing either refers to different
		// tiles.
		return new MapTiles.TileKey(this.world.dimension(), this.world.seed(), zoom, this.quartY, tx, tz, highlight);
	}

	/**
	 * Stand-in texture for a missing tile: the nearest cached coarser ancestor, sampled at the
	 * matching sub-rect; otherwise, above the finest zoom, the four finer children when any of
	 * them is cached (missing quadrants filled dark). At the finest zoom the coarsest tile
	 * covering this one is requested. Returns whether anything was drawn.
	 */
	private boolean blitFallback(GuiGraphicsExtractor graphics, int zoom, int tx, int tz, int dx0, int dz0, int dx1, int dz1) {
		// Parents are tried from the nearest coarser zoom up to the coarsest; the shift floors
		// negative indices. Example: zoom 4, tx=-3 tries zoom 8 tile -2, then zoom 16 tile -1.
		int rendered = ZOOMS[ZOOMS.length - 1];
		for (int s = 1; zoom << s <= rendered; s++) {
			Identifier parent = MapTiles.cached(this.tileKey(zoom << s, tx >> s, tz >> s));
			if (parent != null) {
				float size = 1f / (1 << s);
				// Offset of this tile inside the parent as a UV fraction. Example: s=1, tx=-3
				// gives (-3 - (-4)) * 0.5 = 0.5, the parent's right half.
				float u0 = (tx - ((tx >> s) << s)) * size, v0 = (tz - ((tz >> s) << s)) * size;
				graphics.blit(parent, dx0, dz0, dx1, dz1, u0, u0 + size, v0, v0 + size);
				return true;
			}
		}
		// Children exist only above the finest zoom. If none is cached, false is returned so the
		// caller paints one dark fill.
		if (zoom > ZOOMS[0]) {
			int childZoom = zoom >> 1;
			boolean anyChild = false;
			for (int c = 0; c < 4; c++) {
				// Bit 0 of c picks the X child and bit 1 the Z child: 0 top-left, 1 top-right, 2
				// bottom-left, 3 bottom-right.
				if (MapTiles.cached(this.tileKey(childZoom, tx * 2 + (c & 1), tz * 2 + (c >> 1))) != null) {
					anyChild = true;
					break;
				}
			}
			if (!anyChild) {
				return false;
			}
			// The parent's screen rectangle is split at its midpoint so the four quadrants share
			// edges without gaps.
			int midX = (dx0 + dx1) / 2, midZ = (dz0 + dz1) / 2;
			for (int c = 0; c < 4; c++) {
				int cx = c & 1, cz = c >> 1;
				int x0 = cx == 0 ? dx0 : midX;
				int x1 = cx == 0 ? midX : dx1;
				int z0 = cz == 0 ? dz0 : midZ;
				int z1 = cz == 0 ? midZ : dz1;
				Identifier child = MapTiles.cached(this.tileKey(childZoom, tx * 2 + cx, tz * 2 + cz));
				if (child != null) {
					graphics.blit(child, x0, z0, x1, z1, 0f, 1f, 0f, 1f);
				} else {
					// Unresolved quadrants stay dark.
					graphics.fill(x0, z0, x1, z1, 0xFF14141C);
				}
			}
			return true;
		}
		// Reached only at the finest zoom, since coarser zooms have already returned.
		if (zoom < rendered) {
			// Also request the coarsest tile covering this one.
			int shift = Integer.numberOfTrailingZeros(rendered / zoom);
			MapTiles.textureFor(this.world, this.tileKey(rendered, tx >> shift, tz >> shift));
		}
		return false;
	}

	/**
	 * Explored overlays per 512-block region: kind 0 is a dark fill, kind 1 draws nothing, any
	 * other kind blits the overlay's texture.
	 */
	private void drawExplored(GuiGraphicsExtractor graphics, int zoom, double originX, double originZ) {
		int size = ExploredOverlay.REGION_BLOCKS;
		// Regions in view use floorDiv so negative coordinates land in the right region.
		int minRegionX = Math.floorDiv(Mth.floor(originX), size);
		int minRegionZ = Math.floorDiv(Mth.floor(originZ), size);
		int maxRegionX = Math.floorDiv(Mth.floor(originX + this.width * (double) zoom), size);
		int maxRegionZ = Math.floorDiv(Mth.floor(originZ + this.height * (double) zoom), size);
		for (int rx = minRegionX; rx <= maxRegionX; rx++) {
			for (int rz = minRegionZ; rz <= maxRegionZ; rz++) {
				// Border-to-border edges: adjacent regions must not seam.
				int x0 = (int) Math.round((rx * (double) size - originX) / zoom);
				int z0 = (int) Math.round((rz * (double) size - originZ) / zoom);
				int x1 = (int) Math.round(((rx + 1) * (double) size - originX) / zoom);
				int z1 = (int) Math.round(((rz + 1) * (double) size - originZ) / zoom);
				// Region keys carry the dimension, so overlays of different dimensions never mix.
				ExploredOverlay.Overlay overlay = ExploredOverlay.overlayFor(this.world, new ExploredOverlay.RegionKey(this.world
					.dimension(), rx, rz));
				// A missing overlay draws nothing, the same as ALL_CLEAR.
				if (overlay == null || overlay.kind() == ExploredOverlay.ALL_CLEAR) {
					continue;
				}
				if (overlay.kind() == ExploredOverlay.ALL_FOG) {
					graphics.fill(x0, z0, x1, z1, ExploredOverlay.FOG_ARGB);
					continue;
				}
				// The overlay texture is stretched over the region's whole screen rectangle.
				graphics.blit(overlay.texture(), x0, z0, x1, z1, 0f, 1f, 0f, 1f);
			}
		}
	}

	/** Structure markers: a coloured square with a white and dark keyline, translucent for ghost
	 * structures. Hovering a marker shows a tooltip (name, coords, distance). */
	private void drawMarkers(GuiGraphicsExtractor graphics, int zoom, double originX, double originZ, int mouseX, int mouseY) {
		// Visible block rectangle passed to the marker source; unlike the other marker layers, no
		// pixel culling happens here.
		int fromX = Mth.floor(originX), fromZ = Mth.floor(originZ);
		int toX = Mth.floor(originX + this.width * (double) zoom);
		int toZ = Mth.floor(originZ + this.height * (double) zoom);
		StructureMarkers.Marker hovered = null;
		int hx = 0, hz = 0;
		for (StructureMarkers.Marker marker : this.markers.collect(fromX, fromZ, toX, toZ)) {
			int px = (int) Math.round((marker.blockX() - originX) / zoom);
			int pz = (int) Math.round((marker.blockZ() - originZ) / zoom);
			int r = MARKER_RADIUS;
			// Ghost markers get a lower alpha; both get a keyline so neither vanishes on
			// similar biome tones.
			int alpha = (marker.ghost() ? 0xA0 : 0xFF) << 24;
			// The marker's own alpha is replaced. Example: colour 0x00FF0000 becomes 0xA0FF0000
			// for a ghost and 0xFFFF0000 otherwise.
			int color = alpha | (marker.color() & 0xFFFFFF);
			// Three fills at radius r+2, r+1 and r give a white outer ring, a black inner ring at
			// the same alpha, then the colour core.
			graphics.fill(px - r - 2, pz - r - 2, px + r + 2, pz + r + 2, alpha | 0xFFFFFF);
			graphics.fill(px - r - 1, pz - r - 1, px + r + 1, pz + r + 1, alpha);
			graphics.fill(px - r, pz - r, px + r, pz + r, color);
			// Square hover test within r+2 pixels; later markers overwrite earlier hits, so the
			// topmost drawn one wins.
			if (Math.abs(mouseX - px) <= r + 2 && Math.abs(mouseY - pz) <= r + 2) {
				hovered = marker;
				hx = px;
				hz = pz;
			}
		}
		if (hovered != null) {
			int dx = hovered.blockX() - this.livePlayerX(), dz = hovered.blockZ() - this.livePlayerZ();
			// Horizontal distance to the player, truncated. Example: dx 30, dz 40 gives 50.
			int distance = (int) Math.sqrt((double) dx * dx + (double) dz * dz);
			MutableComponent tip = Component.translatable(
				"screen.ghost_sky.biome_map.marker",
				hovered.name(),
				hovered.blockX(),
				hovered.blockZ(),
				distance
			);
			// Only one tooltip is set per layer, for the hovered marker.
			graphics.setTooltipForNextFrame(this.font, tip, hx, hz);
		}
	}

	/** A violet square per discovered geode in this dimension, with a hover tooltip.
	 * Independent of the {@link #showStructures} toggle. */
	private void drawGeodeMarkers(GuiGraphicsExtractor graphics, int zoom, double originX, double originZ, int mouseX, int mouseY) {
		// An empty list skips the whole layer.
		List<BlockPos> geodes = GeodeDiscoveries.discovered(this.world.dimension());
		if (geodes.isEmpty()) {
			return;
		}
		BlockPos hovered = null;
		int hx = 0, hz = 0;
		for (BlockPos geode : geodes) {
			int px = (int) Math.round((geode.getX() - originX) / zoom);
			int pz = (int) Math.round((geode.getZ() - originZ) / zoom);
			// An 8 pixel margin keeps markers that are partly on screen.
			if (px < -8 || px > this.width + 8 || pz < -8 || pz > this.height + 8) {
				continue;
			}
			int r = MARKER_RADIUS;
			graphics.fill(px - r - 2, pz - r - 2, px + r + 2, pz + r + 2, 0xFFFFFFFF);
			graphics.fill(px - r - 1, pz - r - 1, px + r + 1, pz + r + 1, 0xFF000000);
			graphics.fill(px - r, pz - r, px + r, pz + r, 0xFFB388FF);
			if (Math.abs(mouseX - px) <= r + 2 && Math.abs(mouseY - pz) <= r + 2) {
				hovered = geode;
				hx = px;
				hz = pz;
			}
		}
		if (hovered != null) {
			int dx = hovered.getX() - this.livePlayerX(), dz = hovered.getZ() - this.livePlayerZ();
			int distance = (int) Math.sqrt((double) dx * dx + (double) dz * dz);
			// The geode tooltip also carries the Y coordinate.
			MutableComponent tip = Component.translatable(
				"screen.ghost_sky.biome_map.geode_marker",
				Component.translatable("structure.ghost_sky.amethyst_geode"),
				hovered.getX(),
				hovered.getY(),
				hovered.getZ(),
				distance
			);
			graphics.setTooltipForNextFrame(this.font, tip, hx, hz);
		}
	}

	/** A square in the mineshaft colour per attuned mineshaft in this dimension, drawn like the
	 * geode markers. */
	private void drawMineshaftMarkers(
		GuiGraphicsExtractor graphics,
		int zoom,
		double originX,
		double originZ,
		int mouseX,
		int mouseY
	) {
		// The attuned list spans dimensions, so each entry is filtered against this dimension
		// below.
		List<MineshaftRevival.Attuned> attuned = MineshaftRevival.attuned();
		if (attuned.isEmpty()) {
			return;
		}
		int color = StructureGroup.MINESHAFT.color();
		MineshaftRevival.Attuned hovered = null;
		int hx = 0, hz = 0;
		for (MineshaftRevival.Attuned marker : attuned) {
			if (marker.dimension() != this.world.dimension()) {
				continue;
			}
			// Marker placed at the box centre; the tooltip uses the same centre.
			var center = marker.box().getCenter();
			int px = (int) Math.round((center.getX() - originX) / zoom);
			int pz = (int) Math.round((center.getZ() - originZ) / zoom);
			if (px < -8 || px > this.width + 8 || pz < -8 || pz > this.height + 8) {
				continue;
			}
			int r = MARKER_RADIUS;
			graphics.fill(px - r - 2, pz - r - 2, px + r + 2, pz + r + 2, 0xFFFFFFFF);
			graphics.fill(px - r - 1, pz - r - 1, px + r + 1, pz + r + 1, 0xFF000000);
			graphics.fill(px - r, pz - r, px + r, pz + r, color);
			if (Math.abs(mouseX - px) <= r + 2 && Math.abs(mouseY - pz) <= r + 2) {
				hovered = marker;
				hx = px;
				hz = pz;
			}
		}
		if (hovered != null) {
			var center = hovered.box().getCenter();
			int dx = center.getX() - this.livePlayerX(), dz = center.getZ() - this.livePlayerZ();
			int distance = (int) Math.sqrt((double) dx * dx + (double) dz * dz);
			MutableComponent tip = Component.translatable(
				"screen.ghost_sky.biome_map.mineshaft_marker",
				Component.translatable(StructureGroup.MINESHAFT.translationKey()),
				center.getX(),
				center.getZ(),
				distance
			);
			graphics.setTooltipForNextFrame(this.font, tip, hx, hz);
		}
	}

	/**
	 * The world-spawn marker: a rotated square (diamond) in gold, with a hover tooltip.
	 */
	private void drawSpawnMarker(GuiGraphicsExtractor graphics, int zoom, double originX, double originZ, int mouseX, int mouseY) {
		LevelData.RespawnData respawn = this.world.level()
			.getRespawnData();
		// Only drawn when the respawn point is in this dimension.
		if (respawn.dimension() != this.world.dimension()) {
			return;
		}
		BlockPos spawn = respawn.pos();
		int px = (int) Math.round((spawn.getX() - originX) / zoom);
		int pz = (int) Math.round((spawn.getZ() - originZ) / zoom);
		if (px < -8 || px > this.width + 8 || pz < -8 || pz > this.height + 8) {
			return;
		}
		// Drawn at 4x then scaled down: the ±20 keyline becomes a 10 pixel square rotated 45
		// degrees into a diamond.
		var pose = graphics.pose();
		pose.pushMatrix();
		pose.translate(px, pz);
		pose.scale(0.25f, 0.25f);
		pose.rotate((float) (Math.PI / 4));
		graphics.fill(-20, -20, 20, 20, 0xFFFFFFFF); // keyline
		graphics.fill(-15, -15, 15, 15, 0xFF000000);
		graphics.fill(-10, -10, 10, 10, 0xFFFFD770);
		pose.popMatrix();
		// A Manhattan-distance test matches the diamond's shape; its outer tips lie about 7 pixels
		// from the centre.
		if (Math.abs(mouseX - px) + Math.abs(mouseY - pz) <= 7) {
			int dx = spawn.getX() - this.livePlayerX(), dz = spawn.getZ() - this.livePlayerZ();
			int distance = (int) Math.sqrt((double) dx * dx + (double) dz * dz);
			MutableComponent tip = Component.translatable(
				"screen.ghost_sky.biome_map.spawn_marker",
				spawn.getX(),
				spawn.getZ(),
				distance
			);
			graphics.setTooltipForNextFrame(this.font, tip, px, pz);
		}
	}

	/** The player: a black-rimmed white disc with a red heading bar rotated to the player's yaw. */
	private void drawPlayer(GuiGraphicsExtractor graphics, int zoom, double originX, double originZ) {
		// Uses the floored live position, or the map centre when there is no player.
		int px = (int) Math.round((this.livePlayerX() - originX) / zoom);
		int pz = (int) Math.round((this.livePlayerZ() - originZ) / zoom);
		if (px < -8 || px > this.width + 8 || pz < -8 || pz > this.height + 8) {
			return; // player scrolled out of view
		}
		var pose = graphics.pose();
		pose.pushMatrix();
		pose.translate(px, pz);
		pose.scale(0.25f, 0.25f); // drawn at 4x and scaled down
		// Radii 22 and 17 at quarter scale give a disc about 5.5 pixels across the black rim and
		// 4.25 for the white fill.
		fillCircle(graphics, 22, 0xFF000000);
		fillCircle(graphics, 17, 0xFFFFFFFF);
		if (this.minecraft.player != null) {
			// Yaw 0 faces south (+Z), which is screen-down, where the bar points unrotated.
			pose.rotate(this.minecraft.player.getYRot() * Mth.DEG_TO_RAD);
			// The bar runs from -6 to 17 before scaling, so it reaches from just behind centre to
			// the white disc's edge.
			graphics.fill(-3, -6, 3, 17, 0xFFE53935);
		}
		pose.popMatrix();
	}

	private static void fillCircle(GuiGraphicsExtractor graphics, int radius, int color) {
		// Each one-unit row is filled at its vertical midpoint. Example: radius 17, top row dy=-17
		// uses rowMid -16.5, giving sqrt(289-272.25) ≈ 4.1, so a half-width of 4.
		for (int dy = -radius; dy < radius; dy++) {
			double rowMid = dy + 0.5;
			int dx = (int) Math.round(Math.sqrt(radius * radius - rowMid * rowMid));
			graphics.fill(-dx, dy, dx, dy + 1, color);
		}
	}

	// ---- header / footer chrome ----

	private void drawHeader(GuiGraphicsExtractor graphics, int zoom) {
		// Semi-transparent bar across the top; the map stays faintly visible beneath.
		graphics.fill(0, 0, this.width, HEADER_HEIGHT, 0xC0101014);
		graphics.text(this.font, this.title, 8, 8, 0xFFFFFFFF);

		MutableComponent dim = Component.translatable("screen.ghost_sky.biome_map.dim." + this.world.dimension()
			.identifier()
			.getPath());
		// Dimension label 8 pixels after the title, which starts at x=8.
		graphics.text(this.font, dim, 16 + this.font.width(this.title), 8, 0xFFFFD770);

		if (highlight != null) {
			MutableComponent pill = Component.translatable("screen.ghost_sky.biome_map.highlight", this.highlightName());
			// The pill follows the dimension label after another 8 pixel gap; the absent warning
			// follows the pill the same way.
			int px = 24 + this.font.width(this.title) + this.font.width(dim);
			graphics.text(this.font, pill, px, 8, 0xFF80E0FF);
			if (this.highlightAbsentInView) {
				MutableComponent absent = Component.translatable("screen.ghost_sky.biome_map.highlight.absent", this.sampleY);
				graphics.text(this.font, absent, px + this.font.width(pill) + 8, 8, 0xFFFF6060);
			}
		}

		MutableComponent info = Component.translatable("screen.ghost_sky.biome_map.info", this.sampleY, zoom);
		// Right-aligned with an 8 pixel margin.
		graphics.text(this.font, info, this.width - this.font.width(info) - 8, 8, 0xFFB0B0C0);
	}

	private void drawFooter(GuiGraphicsExtractor graphics, int zoom, double originX, double originZ, int mouseX, int mouseY) {
		// Help adapts to width: one line while it fits, else wrapped
		MutableComponent help = Component.translatable("screen.ghost_sky.biome_map.help");
		MutableComponent toggles = Component.translatable(
			"screen.ghost_sky.biome_map.help.toggles",
			Component.translatable(
				showStructures ? "screen.ghost_sky.biome_map.help.structures_on" : "screen.ghost_sky.biome_map.help.structures_off"
			),
			Component.translatable(
				showExplored ? "screen.ghost_sky.biome_map.help.explored_on" : "screen.ghost_sky.biome_map.help.explored_off"
			),
			Component.translatable(
				highlight != null
					? "screen.ghost_sky.biome_map.help.highlight_on"
					: "screen.ghost_sky.biome_map.picker.title"
			)
		);
		// Help text gets the screen width minus 8 pixels on each side.
		int helpWidth = this.width - 16;
		Component composed = Component.empty()
			.append(help)
			.append(" / ")
			.append(toggles);
		List<FormattedCharSequence> lines = new ArrayList<>();
		// Help and toggles share one line only if the joined text fits; otherwise each is wrapped
		// on its own.
		if (this.font.width(composed) <= helpWidth) {
			lines.add(composed.getVisualOrderText());
		} else {
			lines.addAll(this.font.split(help, helpWidth));
			lines.addAll(this.font.split(toggles, helpWidth));
		}

		// The footer grows one line height per extra help line, so three lines give 26 + 2 line
		// heights.
		int footerHeight = FOOTER_HEIGHT + (lines.size() - 1) * this.font.lineHeight;
		graphics.fill(0, this.height - footerHeight, this.width, this.height, 0xC0101014);

		// Block under the cursor: origin plus the pixel offset times the zoom, floored.
		int cx = Mth.floor(originX + mouseX * (double) zoom);
		int cz = Mth.floor(originZ + mouseY * (double) zoom);
		int dx = cx - this.livePlayerX(), dz = cz - this.livePlayerZ();
		int distance = (int) Math.sqrt((double) dx * dx + (double) dz * dz);
		graphics.text(
			this.font,
			Component.translatable("screen.ghost_sky.biome_map.cursor", cx, cz, distance, this.cursorBiome(cx, cz)),
			8,
			this.height - footerHeight + 4,
			0xFFFFFFFF
		);

		// Help lines start 15 pixels below the footer top, right-aligned, one line height apart.
		int y = this.height - footerHeight + 15;
		for (FormattedCharSequence line : lines) {
			graphics.text(this.font, line, this.width - this.font.width(line) - 8, y, 0xFF808090);
			y += this.font.lineHeight;
		}
	}

	/** Biome under the cursor, memoised at quart-cell resolution. */
	private Component cursorBiome(int cx, int cz) {
		// Quart X fills the high 32 bits and quart Z the low 32; masking Z stops a negative Z from
		// sign-extending over X.
		long cell = ((long) (cx >> 2) << 32) ^ ((cz >> 2) & 0xFFFFFFFFL);
		if (cell != this.cachedCursorQuart) {
			this.cachedCursorQuart = cell;
			// The biome source takes quart coordinates, so the block coordinates are shifted down
			// by two; a biome without a key shows "?".
			this.cachedCursorBiome = this.world.biomeSource()
				.getNoiseBiome(cx >> 2, this.quartY, cz >> 2, this.world.sampler())
				.unwrapKey()
				.map(key -> Component.translatable("biome." + key.identifier().getNamespace() + "." + key.identifier()
					.getPath()))
				.orElse(Component.literal("?"));
		}
		return this.cachedCursorBiome;
	}

	// ---- input ----

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// While the picker is open every click is consumed: left on a row chooses it, on the box
		// focuses it, outside the panel closes the picker, and elsewhere inside does nothing.
		if (this.pickerOpen) {
			if (event.button() == 0) {
				int row = this.pickerRowAt(event.x(), event.y());
				if (row >= 0) {
					this.choosePickerRow(row);
				} else if (this.searchBox.isMouseOver(event.x(), event.y())) {
					this.searchBox.mouseClicked(event, doubleClick);
				} else if (!this.inPickerPanel(event.x(), event.y())) {
					this.closePicker();
				}
			}
			return true;
		}
		if (event.button() == 0) {
			// A left press on the map starts panning and is not passed to the base screen.
			this.dragging = true;
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		if (event.button() == 0) {
			// Any left release ends a drag, whether or not the picker is open.
			this.dragging = false;
			return true;
		}
		return super.mouseReleased(event);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (this.pickerOpen) {
			return true; // the dimmed map is inert
		}
		if (this.dragging) {
			int zoom = ZOOMS[zoomIndex];
			// Drag deltas are screen pixels; times the zoom they become blocks, subtracted so the
			// map follows the cursor.
			this.centerX -= dragX * zoom;
			this.centerZ -= dragY * zoom;
			return true;
		}
		return super.mouseDragged(event, dragX, dragY);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
		if (this.pickerOpen) {
			int visible = this.pickerVisibleRows(this.pickerPanel());
			// Three rows per notch, with a maximum that keeps the last page full. Example: 25
			// matches and 10 visible rows allow scroll up to 15.
			int maxScroll = Math.max(0, this.filtered.size() - visible);
			this.pickerScroll = Mth.clamp(this.pickerScroll - (int) Math.signum(amountY) * 3, 0, maxScroll);
			return true;
		}
		// signum makes every event one zoom step regardless of its magnitude; scrolling up lowers
		// the index to a finer zoom.
		int newIndex = Mth.clamp(zoomIndex - (int) Math.signum(amountY), 0, ZOOMS.length - 1);
		if (newIndex == zoomIndex) {
			return true;
		}
		// Keep the block under the cursor fixed while zooming
		int oldZoom = ZOOMS[zoomIndex], newZoom = ZOOMS[newIndex];
		// Example: width 400, mouse X 300, centre 0, zoom 4 to 2: the cursor block is 400, so the
		// new centre is 400 - 100*2 = 200.
		double cursorWorldX = this.centerX + (mouseX - this.width / 2.0) * oldZoom;
		double cursorWorldZ = this.centerZ + (mouseY - this.height / 2.0) * oldZoom;
		zoomIndex = newIndex;
		this.centerX = cursorWorldX - (mouseX - this.width / 2.0) * newZoom;
		this.centerZ = cursorWorldZ - (mouseY - this.height / 2.0) * newZoom;
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (this.pickerOpen) {
			// Escape closes only the picker, never the screen; keys not listed here go to the
			// search box.
			if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
				this.closePicker();
			} else if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
				this.choosePickerRow(this.pickerSelected);
			} else if (event.key() == GLFW.GLFW_KEY_UP) {
				this.movePickerSelection(-1);
			} else if (event.key() == GLFW.GLFW_KEY_DOWN) {
				this.movePickerSelection(1);
			} else if (event.key() == GLFW.GLFW_KEY_PAGE_UP) {
				this.movePickerSelection(-this.pickerVisibleRows(this.pickerPanel()));
			} else if (event.key() == GLFW.GLFW_KEY_PAGE_DOWN) {
				this.movePickerSelection(this.pickerVisibleRows(this.pickerPanel()));
			} else {
				this.searchBox.keyPressed(event);
			}
			return true;
		}
		// S and E are read as key presses; while the picker is open it consumes them first, so
		// they type into the search instead.
		if (event.key() == GLFW.GLFW_KEY_S) {
			showStructures = !showStructures;
			return true;
		} else if (event.key() == GLFW.GLFW_KEY_E) {
			showExplored = !showExplored;
			return true;
		} else if (event.key() == GLFW.GLFW_KEY_SPACE || event.key() == GLFW.GLFW_KEY_HOME) {
			// Re-centre on the player and reset the sample Y to the player's height.
			this.centerX = this.livePlayerX();
			this.centerZ = this.livePlayerZ();
			// The sample Y is reset only when a player exists; the centre falls back to itself
			// otherwise.
			if (this.minecraft.player != null) {
				this.setSampleY(Mth.floor(this.minecraft.player.getY()));
			}
			return true;
		} else if (event.key() == GLFW.GLFW_KEY_PAGE_UP) {
			// Page keys move the sample Y by 16 blocks and arrows by 1; setSampleY clamps the
			// result.
			this.setSampleY(this.sampleY + 16);
			return true;
		} else if (event.key() == GLFW.GLFW_KEY_PAGE_DOWN) {
			this.setSampleY(this.sampleY - 16);
			return true;
		} else if (event.key() == GLFW.GLFW_KEY_UP) {
			this.setSampleY(this.sampleY + 1);
			return true;
		} else if (event.key() == GLFW.GLFW_KEY_DOWN) {
			this.setSampleY(this.sampleY - 1);
			return true;
		} else if (SyveNiaClient.matchesMapKey(event)) {
			this.onClose();
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		if (this.pickerOpen) {
			this.searchBox.charTyped(event);
			return true;
		}
		// F is read as a typed character in either case. The event is consumed here, so the letter
		// that opens the picker is never typed into its box.
		if (event.codepoint() == 'f' || event.codepoint() == 'F') {
			if (highlight != null) {
				highlight = null; // F with an active highlight clears it
			} else {
				openPicker();
			}
			return true;
		}
		return super.charTyped(event);
	}
}
