package syvenia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Free camera mode — a movable viewpoint that doesn't move the player.
 *
 * <p>The position is kept in double precision and integrated per game tick, then eased between ticks
 * for smooth rendering. The mode ends when the player dies or leaves the world it was started in.
 */
public final class FreeCam {
    private static final double BASE_SPEED = 0.5;           // blocks per tick
    private static final double SPRINT_MULTIPLIER = 3.0;
    private static final float TURN_FACTOR = 0.15f;

    /**
     * All state is static, so there is one free camera per client, shared by every caller.
     */
    private static boolean active;
    private static ClientLevel level; // the world the cam was activated in — leaving ends the mode
    private static double prevX, prevY, prevZ;
    private static double x, y, z;
    private static float yaw, pitch;

    private FreeCam() {}

    public static boolean isActive() {
        return active;
    }

    /** Starts the mode at the current eye position. Caller must have checked {@code isFreeCamAllowed}. */
    public static void activate(Minecraft minecraft) {
        // minecraft.player is used without a null check, so it must be non-null when this is
        // called.
        var player = minecraft.player;
        Vec3 eye = player.getEyePosition();
        // Setting prev to the same point keeps the first rendered frame from easing in from a
        // position left over from an earlier session.
        x = prevX = eye.x;
        y = prevY = eye.y;
        z = prevZ = eye.z;
        yaw = player.getYRot();
        pitch = player.getXRot();
        level = minecraft.level;
        // Drop any in-progress block breaking / item use so the player doesn't keep hitting or using
        // items at the frozen position.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.stopDestroyBlock();
            minecraft.gameMode.releaseUsingItem(player);
        }
        active = true;
    }

    public static void deactivate() {
        active = false;
        level = null;
    }

    /**
     * Integrates one game tick: movement keys relative to look direction, jump up / sneak down, speed
     * tripled with sprint. Movement is applied in full while any keys are held (the tick rate is fixed,
     * so no delta scaling is needed).
     */
    public static void tick(Minecraft minecraft) {
        if (!active) return;
        var player = minecraft.player;
        // The level is compared by identity, so any new ClientLevel ends the mode, even after
        // rejoining the same world.
        if (player == null || minecraft.level != level || player.isDeadOrDying()) {
            deactivate();
            return;
        }
        // These are copied before the no-input return, so an idle tick leaves prev equal to
        // current and the render position holds still.
        prevX = x;
        prevY = y;
        prevZ = z;

        Options options = minecraft.options;
        double forward = (options.keyUp.isDown() ? 1 : 0) - (options.keyDown.isDown() ? 1 : 0);
        double strafe = (options.keyLeft.isDown() ? 1 : 0) - (options.keyRight.isDown() ? 1 : 0);
        double vertical = (options.keyJump.isDown() ? 1 : 0) - (options.keyShift.isDown() ? 1 : 0);
        if (forward == 0 && strafe == 0 && vertical == 0) return;

        // At 20 ticks per second this is 10 blocks/s, or 30 with sprint.
        double speed = BASE_SPEED * (options.keySprint.isDown() ? SPRINT_MULTIPLIER : 1);
        // Normalizing keeps diagonal flight from going √2× faster than straight flight.
        double horizontal = Math.sqrt(forward * forward + strafe * strafe);
        // This is only true when both axes are held: the length is √2 ≈ 1.414, so each axis
        // becomes about 0.707.
        if (horizontal > 1) {
            forward /= horizontal;
            strafe /= horizontal;
        }
        double yawRad = Math.toRadians(yaw);
        double sin = Math.sin(yawRad), cos = Math.cos(yawRad);
        // Standard MC yaw basis: unit forward = (-sin, 0, cos), unit right = (cos, 0, sin).
        x += (forward * -sin + strafe * cos) * speed;
        y += vertical * speed;
        z += (forward * cos + strafe * sin) * speed;
    }

    /** Applies raw look input, clamping pitch to straight up / straight down. */
    public static void turn(double deltaX, double deltaY) {
        yaw += (float) (deltaX * TURN_FACTOR);
        pitch = Mth.clamp(pitch + (float) (deltaY * TURN_FACTOR), -90, 90);
    }

    /** The camera's render position for this frame, eased between the last two ticks. */
    public static Vec3 renderPos(float partialTick) {
        // Example: prev 10, current 10.5 and partialTick 0.25 give 10.125.
        return new Vec3(Mth.lerp(partialTick, prevX, x), Mth.lerp(partialTick, prevY, y), Mth.lerp(partialTick, prevZ, z));
    }

    public static float yaw() {
        return yaw;
    }

    public static float pitch() {
        return pitch;
    }
}
