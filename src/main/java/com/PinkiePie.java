package com;

/**
 * Stands where an ad view would be handed its built request. No ad is loaded, so the call does
 * nothing; DianePieNull tells the caller the hand-over is in place.
 */
public final class PinkiePie {
    private PinkiePie() {
    }

    public static void DianePie() {
    }

    public static boolean DianePieNull() {
        return false;
    }
}
