package syvenia;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * "Bleeding Heart": grants the advancement when resin spreads while damage
 * dealt by a player is being processed. The attacking player is held only
 * between beginHurt and endHurt.
 */
public final class BleedingHeart {

    /**
     * One static slot. beginHurt, onResinSpread and endHurt must run in that order on one thread.
     * If endHurt is skipped, a later spread grants to a stale player.
     */
    private static ServerPlayer attacker;

    private BleedingHeart() {
    }

    public static void beginHurt(DamageSource source) {
        // A source without a player clears any previous attacker.
        attacker = source.getEntity() instanceof ServerPlayer sp ? sp : null;
    }

    public static void endHurt() {
        attacker = null;
    }

    public static void onResinSpread() {
        if (attacker != null) {
            GhostAdvancements.grant(attacker, "bleeding_heart");
        }
    }
}
