package com;

/**
 * Stand-in (stubs/): the ad-request hand-over that the ad views call where they would load an ad.
 * With the ad SDK's stand-in nothing is loaded, so DianePie does nothing and DianePieNull answers
 * false.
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
