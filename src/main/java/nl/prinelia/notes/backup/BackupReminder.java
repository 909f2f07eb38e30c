/*
 * Lists the backup reminder intervals. Each has a fixed integer code that fromType maps back to
 * the constant, and a lowercase label returned by toString.
 */
package nl.prinelia.notes.backup;

import android.support.annotation.NonNull;

/**
 * Represents the possible backup reminder options.
 */
public enum BackupReminder {
    Weekly(1),
    BiWeekly(2),
    Monthly(3),
    Never(4);

    private final int value;

    BackupReminder(int value) {
        this.value = value;
    }

    @NonNull
    public static BackupReminder fromType(int value) {
        switch (value) {
            case 1:
                return Weekly;
            case 2:
                return BiWeekly;
            case 3:
                return Monthly;
            case 4:
                return Never;
            default:
                // Any code outside 1 to 4, such as 0 or 5, falls back to BiWeekly instead of
                // failing, so the result is never null.
                return BiWeekly;
        }
    }

    public int getValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        switch (value) {
            case 1:
                return "weekly";
            case 2:
                return "bi-weekly";
            case 3:
                return "monthly";
            case 4:
                return "never";
            default:
                return "unknown";
        }
    }
}
