package nl.prinelia.notes.sync;

import android.support.annotation.NonNull;

/**
 * Type of automatic sync.
 */

public enum AutoSync {
    /**
     * No automatic sync.
     */
    Never(0),
    /**
     * Automatic sync only on Wi-Fi.
     */
    OnlyOnWifi(1),
    /**
     * Automatic sync on any connection type.
     */
    Always(2);

    /**
     * Numeric representation of the type.
     */
    private final int value;

    /**
     * Constructor.
     *
     * @param value The numeric representation of the type.
     */
    AutoSync(int value) {
        // This number is what gets stored; keep each constant's number fixed so fromType can map
        // stored values back.
        this.value = value;
    }

    /**
     * Static factory for enum.
     *
     * @param storedValue Value to match up the enum.
     * @return AutoSync type.
     */
    @NonNull
    public static AutoSync fromType(int storedValue) {
        // Any stored value outside 0 to 2 maps to Always, so an unrecognised number turns
        // automatic sync on rather than off.
        switch (storedValue) {
            case 0:
                return Never;
            case 1:
                return OnlyOnWifi;
            case 2:
                return Always;
            default:
                return Always;
        }
    }

    /**
     * Get the numeric representation of the type.
     *
     * @return Numeric representation of the type.
     */
    public int getValue() {
        return value;
    }

    /**
     * Get type as string.
     *
     * @return String representation of the enum.
     */
    @NonNull
    @Override
    public String toString() {
        // Labels are chosen by the stored number, not the constant name.
        switch (value) {
            case 0:
                return "never";
            case 1:
                return "only on Wi-Fi";
            case 2:
                return "always";
            default:
                return "unknown";
        }
    }
}
