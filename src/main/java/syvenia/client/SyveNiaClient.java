/*
 * Sets up the client side of the mod: it registers key mappings in one shared category, HUD
 * elements, server-tick hooks, a client command that opens the guide, world renderers and the
 * listening sound, then installs one end-of-client-tick handler. That handler ticks the per-tick
 * features in a fixed order, drains each key's queued presses to toggle a feature and report the
 * new state as an overlay message, and shows a one-time guide hint after a delay. The key fields
 * are written once in onInitializeClient and read by the tick handler, the match helpers and the
 * accessors. guideHintTicks is the only other mutable state; it counts down while a player exists
 * and is reset whenever none does.
 */
package syvenia.client;

import com.mojang.blaze3d.platform.InputConstants;

import syvenia.GhostConfig;
import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;
import syvenia.MineshaftRevival;
import syvenia.OceanRuinArchaeology;
import syvenia.client.guide.GuideScreen;
import syvenia.client.map.BiomeMapScreen;
import syvenia.client.map.ExploredOverlay;
import syvenia.client.render.BiomeBorderRenderer;
import syvenia.client.render.ContainerPeekHud;
import syvenia.client.render.DespawnSphereRenderer;
import syvenia.client.render.GeodeRenderer;
import syvenia.client.render.LightLevelRenderer;
import syvenia.client.render.MobCapHud;
import syvenia.client.render.OceanRuinBoxRenderer;
import syvenia.client.render.PositionHud;
import syvenia.client.render.SlimeChunkRenderer;
import syvenia.client.render.SpeedHud;
import syvenia.client.render.StructureBoxRenderer;
import syvenia.client.render.TrailRuinPreviewRenderer;
import syvenia.client.render.TrialPreviewRenderer;

import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;

import org.lwjgl.glfw.GLFW;

public class SyveNiaClient implements ClientModInitializer {

    /**
     * Each mapping field is null until onInitializeClient assigns it, so the accessors below
     * return null if called earlier.
     */
    private static KeyMapping toggleKey;
    private static KeyMapping slimeKey;
    private static KeyMapping mapKey;
    private static KeyMapping lightKey;
    private static KeyMapping guideKey;
    private static KeyMapping speedKey;
    private static KeyMapping mobCapKey;
    private static KeyMapping borderKey;
    private static KeyMapping freeCamKey;
    private static KeyMapping despawnKey;
    private static KeyMapping positionKey;

    /**
     * One constant serves as both the registered client command name and the command the hint link
     * runs, so the two cannot drift apart.
     */
    private static final String GUIDE_COMMAND = "ghost_sky_guide";
    private static final int GUIDE_HINT_DELAY_TICKS = 100;
    /**
     * Counts down once per client tick while a player exists; the hint is only considered once it
     * reaches zero.
     */
    private static int guideHintTicks = GUIDE_HINT_DELAY_TICKS;

    @Override
    public void onInitializeClient() {
        // Every key below is registered under this one category.
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath("ghost_sky", "main"));

        // Each mapping pairs a translation key with a default GLFW key; the registered mapping
        // that is returned is stored so the tick handler can poll it with consumeClick.
        toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.toggle", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, category));

        slimeKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.slime_chunks", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, category));

        mapKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.biome_map", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_M, category));

        lightKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.light_levels", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, category));

        guideKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.guide", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_U, category));

        speedKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.speed_hud", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, category));

        mobCapKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.mob_cap", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, category));

        borderKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.biome_border", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, category));

        // Free cam defaults to F4 and despawn sphere to F6, so neither takes a letter key.
        freeCamKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.free_cam", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F4, category));

        despawnKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.despawn_sphere", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F6, category));

        positionKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.ghost_sky.position_hud", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, category));

        // These HUDs hook themselves into rendering; the tick handler below only feeds and toggles
        // them.
        PositionHud.register();
        SpeedHud.register();
        MobCapHud.register();
        ContainerPeekHud.register();

        // Server-tick hooks; these only run while a local (integrated) server is running.
        ServerTickEvents.END_SERVER_TICK.register(MobCapHud::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(ContainerPeekHud::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(ExploredOverlay::onServerTick);

        // The command takes no arguments and returns 1 as a success count; it is the target of the
        // clickable hint link.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> dispatcher
                .register(ClientCommands.literal(GUIDE_COMMAND).executes(context -> {
                    context.getSource().getClient().setScreenAndShow(new GuideScreen());
                    return 1;
                })));

        // Each renderer gets the end-of-extraction callback in the order registered here.
        LevelExtractionEvents.END_EXTRACTION.register(StructureBoxRenderer::onEndExtraction);
        LevelExtractionEvents.END_EXTRACTION.register(SlimeChunkRenderer::onEndExtraction);
        LevelExtractionEvents.END_EXTRACTION.register(GeodeRenderer::onEndExtraction);
        LevelExtractionEvents.END_EXTRACTION.register(LightLevelRenderer::onEndExtraction);
        LevelExtractionEvents.END_EXTRACTION.register(BiomeBorderRenderer::onEndExtraction);
        LevelExtractionEvents.END_EXTRACTION.register(DespawnSphereRenderer::onEndExtraction);
        LevelExtractionEvents.END_EXTRACTION.register(TrialPreviewRenderer::onEndExtraction);
        LevelExtractionEvents.END_EXTRACTION.register(TrailRuinPreviewRenderer::onEndExtraction);
        LevelExtractionEvents.END_EXTRACTION.register(OceanRuinBoxRenderer::onEndExtraction);

        // Ocean Ruin Archaeology — the sound played when listening starts.
        OceanRuinArchaeology.listenStartSound = () -> Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forLocalAmbience(SoundEvent.createVariableRangeEvent(
                        Identifier.fromNamespaceAndPath("ghost_sky", "nautilus_listen")), 1.0F, 1.0F));

        // Runs once per client tick; without a player there is no world, so no feature is ticked
        // and no key press is handled.
        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> {
            if (minecraft.player == null) {
                // No world joined → restart the hint delay.
                guideHintTicks = GUIDE_HINT_DELAY_TICKS;
                return;
            }
            // Features tick before key presses are handled, so a toggle made this tick first takes
            // effect on the next; for example, free cam turned on here does not move until the
            // following tick.
            tickGuideHint(minecraft);
            LightLevelRenderer.onClientTick(minecraft);
            SpeedHud.onClientTick(minecraft);
            PositionHud.onClientTick(minecraft);
            BiomeBorderRenderer.onClientTick(minecraft);
            DespawnSphereRenderer.onClientTick(minecraft);
            FreeCam.tick(minecraft);
            ContainerPeekHud.onClientTick(minecraft);

            // A while loop drains every press queued since the last tick; two presses in one tick
            // flip the flag twice, ending where it started, and show two messages.
            while (toggleKey.consumeClick()) {
                SyveNia.SHOW_BOXES = !SyveNia.SHOW_BOXES;
                minecraft.player.sendOverlayMessage(Component.translatable(boxMessage()));
            }
            while (slimeKey.consumeClick()) {
                // toggle returns the state after flipping, which selects the message.
                boolean shown = SlimeChunkRenderer.toggle();
                minecraft.player.sendOverlayMessage(Component.translatable(slimeMessage(shown)));
            }
            while (lightKey.consumeClick()) {
                boolean shown = LightLevelRenderer.toggle();
                minecraft.player.sendOverlayMessage(Component.translatable(shown
                        ? "message.ghost_sky.light.on" : "message.ghost_sky.light.off"));
            }
            while (positionKey.consumeClick()) {
                boolean shown = PositionHud.toggle();
                minecraft.player.sendOverlayMessage(Component.translatable(positionMessage(minecraft, shown)));
            }
            while (speedKey.consumeClick()) {
                boolean shown = SpeedHud.toggle();
                minecraft.player.sendOverlayMessage(Component.translatable(speedMessage(minecraft, shown)));
            }
            while (mobCapKey.consumeClick()) {
                boolean shown = MobCapHud.toggle();
                minecraft.player.sendOverlayMessage(Component.translatable(mobCapMessage(minecraft, shown)));
            }
            while (borderKey.consumeClick()) {
                boolean shown = BiomeBorderRenderer.toggle();
                minecraft.player.sendOverlayMessage(Component.translatable(shown
                        ? "message.ghost_sky.biome_border.on" : "message.ghost_sky.biome_border.off"));
            }
            // toggle(minecraft) returns true when the sphere is now shown; only then is a center
            // read and reported.
            while (despawnKey.consumeClick()) {
                if (DespawnSphereRenderer.toggle(minecraft)) {
                    // Coordinates are floored rather than cast, so a center of -3.2 is reported as
                    // block -4 instead of -3.
                    var center = DespawnSphereRenderer.center();
                    minecraft.player.sendOverlayMessage(Component.translatable("message.ghost_sky.despawn_sphere.on",
                            (int) Math.floor(center.x), (int) Math.floor(center.y), (int) Math.floor(center.z)));
                } else {
                    minecraft.player.sendOverlayMessage(Component.translatable("message.ghost_sky.despawn_sphere.off"));
                }
            }
            // A running free cam can always be turned off; only turning it on is gated by the
            // world config, which activate requires its caller to have checked.
            while (freeCamKey.consumeClick()) {
                if (FreeCam.isActive()) {
                    FreeCam.deactivate();
                    minecraft.player.sendOverlayMessage(Component.translatable("message.ghost_sky.free_cam.off"));
                } else if (!SyveNiaWorldConfig.isFreeCamAllowed()) {
                    minecraft.player.sendOverlayMessage(Component.translatable("message.ghost_sky.free_cam.unavailable"));
                } else {
                    FreeCam.activate(minecraft);
                    minecraft.player.sendOverlayMessage(Component.translatable("message.ghost_sky.free_cam.on"));
                }
            }
            while (mapKey.consumeClick()) {
                // Only open the map from bare gameplay — never stack it on top of another screen.
                if (minecraft.gui.screen() != null) continue;
                // tryCreate returns null when the map cannot be built, which leads to the
                // unavailable message.
                BiomeMapScreen map = BiomeMapScreen.tryCreate(minecraft);
                if (map != null) {
                    minecraft.setScreenAndShow(map);
                    // Tell the local server the map was opened (Mineshaft Revival).
                    IntegratedServer integrated = minecraft.getSingleplayerServer();
                    if (integrated != null) {
                        // Only the UUID crosses to the server thread; the server's own player is
                        // looked up there, and may already be gone, hence the null check.
                        UUID uuid = minecraft.player.getUUID();
                        integrated.execute(() -> {
                            ServerPlayer player = integrated.getPlayerList().getPlayer(uuid);
                            if (player != null) MineshaftRevival.onMapOpened(player);
                        });
                    }
                } else {
                    minecraft.player.sendOverlayMessage(Component.translatable("message.ghost_sky.map.unavailable"));
                }
            }
            // Presses made while another screen is open are drained and dropped, exactly as for
            // the map key.
            while (guideKey.consumeClick()) {
                // Same gate as the map key: only open from bare gameplay, and never stack screens.
                if (minecraft.gui.screen() != null) continue;
                minecraft.setScreenAndShow(new GuideScreen());
            }
        });
    }

    /**
     * Shows the guide hint at most once per world config: after the delay runs out it checks every
     * tick until a seed is known and an active config exists, then sends the hint and records that
     * it was shown.
     */
    private static void tickGuideHint(Minecraft minecraft) {
        if (guideHintTicks > 0) {
            // Decrements, then returns, so with the delay at 100 the first check happens on the
            // 101st tick with a player present.
            guideHintTicks--;
            return;
        }

        SyveNiaWorldConfig config = SyveNiaWorldConfig.active();
        // The counter stays at zero, so a missing seed or config only postpones the hint; it is
        // shown on the first tick both exist.
        if (!SyveNia.hasWorldSeed() || config == null || config.guide_hint_shown) return;

        // The link text runs the guide command when clicked and is styled to look like a link.
        MutableComponent link = Component.translatable("message.ghost_sky.guide_hint.link")
                .withStyle(style -> style
                        .withClickEvent(new ClickEvent.RunCommand(GUIDE_COMMAND))
                        .withColor(ChatFormatting.AQUA)
                        .withUnderlined(true));
        // The hint names the key's current binding, so a rebound guide key is reported correctly.
        minecraft.player.sendSystemMessage(Component.translatable(
                "message.ghost_sky.guide_hint", guideKey.getTranslatedKeyMessage(), link));

        // The flag is set and saved right after sending, so the hint is not repeated later in this
        // world or after a restart.
        config.guide_hint_shown = true;
        SyveNiaWorldConfig.saveActive();
    }

    /** Is this event the map-open key? */
    public static boolean matchesMapKey(KeyEvent event) {
        // The null check makes this safe to call before onInitializeClient, returning false then.
        return mapKey != null && mapKey.matches(event);
    }

    /** Is this event the guide key? */
    public static boolean matchesGuideKey(KeyEvent event) {
        return guideKey != null && guideKey.matches(event);
    }

    /**
     * These accessors hand out the registered mappings themselves; each returns null before
     * onInitializeClient.
     */
    public static KeyMapping boxesKey() {
        return toggleKey;
    }

    public static KeyMapping slimeChunksKey() {
        return slimeKey;
    }

    public static KeyMapping biomeMapKey() {
        return mapKey;
    }

    public static KeyMapping lightLevelsKey() {
        return lightKey;
    }

    public static KeyMapping guideKey() {
        return guideKey;
    }

    public static KeyMapping positionHudKey() {
        return positionKey;
    }

    public static KeyMapping speedHudKey() {
        return speedKey;
    }

    public static KeyMapping mobCapKey() {
        return mobCapKey;
    }

    public static KeyMapping biomeBorderKey() {
        return borderKey;
    }

    public static KeyMapping freeCamKey() {
        return freeCamKey;
    }

    public static KeyMapping despawnSphereKey() {
        return despawnKey;
    }

    /**
     * It is called right after SHOW_BOXES is flipped, so it reports the new state, choosing the
     * "all" variant when the config shows everything.
     */
    private static String boxMessage() {
        if (!SyveNia.SHOW_BOXES) return "message.ghost_sky.off";
        return GhostConfig.get().showsEverything() ? "message.ghost_sky.on.all" : "message.ghost_sky.on";
    }

    /** Calls out when the debug overlay is up while turning the HUD on. */
    private static String positionMessage(Minecraft minecraft, boolean shown) {
        // The off message comes first, so the debug-overlay note only appears when the HUD is
        // being turned on.
        if (!shown) return "message.ghost_sky.position.off";
        return minecraft.debugEntries.isOverlayVisible()
                ? "message.ghost_sky.position.on.debug_hidden" : "message.ghost_sky.position.on";
    }

    /** Calls out when the debug overlay is up while turning the HUD on. */
    private static String speedMessage(Minecraft minecraft, boolean shown) {
        if (!shown) return "message.ghost_sky.speed.off";
        return minecraft.debugEntries.isOverlayVisible()
                ? "message.ghost_sky.speed.on.debug_hidden" : "message.ghost_sky.speed.on";
    }

    /** Unavailable without a local server, which is worth saying out loud. */
    private static String mobCapMessage(Minecraft minecraft, boolean shown) {
        if (!shown) return "message.ghost_sky.mob_cap.off";
        // The missing-server check comes before the debug check, so without a local server the
        // unavailable message wins even though the toggle stays on.
        if (minecraft.getSingleplayerServer() == null) return "message.ghost_sky.mob_cap.unavailable";
        return minecraft.debugEntries.isOverlayVisible()
                ? "message.ghost_sky.mob_cap.on.debug_hidden" : "message.ghost_sky.mob_cap.on";
    }

    /** The overlay needs a known world seed. */
    private static String slimeMessage(boolean shown) {
        // Turning it on without a known seed still leaves the toggle on; only the message changes
        // to unavailable.
        if (!shown) return "message.ghost_sky.slime.off";
        return SyveNia.hasWorldSeed() ? "message.ghost_sky.slime.on" : "message.ghost_sky.slime.unavailable";
    }
}
