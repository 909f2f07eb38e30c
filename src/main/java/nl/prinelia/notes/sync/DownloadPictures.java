package nl.prinelia.notes.sync;

import android.support.annotation.NonNull;

/**
 * Type of download for pictures.
 */

public enum DownloadPictures {
    /**
     * Download pictures only on Wi-Fi.
     */
    OnlyOnWifi(1),
    /**
     * Download pictures on any connection type.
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
    DownloadPictures(int value) {
        // Numbering starts at 1 and there is no 0 entry; keep the numbers fixed because fromType
        // reads stored values back.
        this.value = value;
    }

    /**
     * Static factory for enum.
     *
     * @param storedValue Value to match up the enum.
     * @return DownloadPictures type.
     */
    @NonNull
    public static DownloadPictures fromType(int storedValue) {
        // Any other value, including 0, maps to OnlyOnWifi, the more restrictive choice.
        switch (storedValue) {
            case 1:
                return OnlyOnWifi;
            case 2:
                return Always;
            default:
                return OnlyOnWifi;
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
        switch (value) {
            case 1:
                return "only on Wi-Fi";
            case 2:
                return "always";
            default:
                return "unknown";
        }
    }
}
