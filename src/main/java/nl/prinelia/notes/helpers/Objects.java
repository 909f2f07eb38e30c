package nl.prinelia.notes.helpers;

import android.support.annotation.Nullable;

/**
 * Helper for comparing objects.
 */
public final class Objects {

    private Objects() {
        //Hidden on purpose, this is a utility class with static methods only.
    }

    /**
     * Check if two objects are equal.
     * The method is "null-safe", meaning it won't crash on null inputs.
     *
     * @return True when both objects are equal (or both null); false otherwise.
     */
    public static boolean equals(@Nullable Object first, @Nullable final Object second) {
        // Only first.equals is called, so an asymmetric equals on the first object decides the
        // result.
        return first == null ? second == null : first.equals(second);
    }
}
