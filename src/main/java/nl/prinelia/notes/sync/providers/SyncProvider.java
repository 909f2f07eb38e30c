package nl.prinelia.notes.sync.providers;

import android.support.annotation.NonNull;

/**
 * Type/id of a sync provider.
 */
public enum SyncProvider {
    /**
     * Dropbox Datastores provider.
     */
    @Deprecated
    DropboxDatastores(0),
    /**
     * Dropbox provider.
     */
    Dropbox(1),
    /**
     * Drive provider.
     */
    Drive(2);

    /**
     * Numeric id of the provider.
     */
    private final int value;

    /**
     * Constructor.
     *
     * @param value The numeric id of the provider.
     */
    SyncProvider(int value) {
        // The id is stored; keep 0 to 2 fixed, including the deprecated entry, so stored ids still
        // resolve.
        this.value = value;
    }

    /**
     * Static factory for getting sync provider from an id.
     *
     * @param storedValue Value to match up the sync provider.
     * @return Sync provider.
     */
    @NonNull
    public static SyncProvider fromType(int storedValue) {
        // Unknown ids fall back to the deprecated DropboxDatastores, giving the same result as a
        // stored 0 rather than a current provider.
        switch (storedValue) {
            case 0:
                return SyncProvider.DropboxDatastores;
            case 1:
                return SyncProvider.Dropbox;
            case 2:
                return SyncProvider.Drive;
            default:
                return SyncProvider.DropboxDatastores;
        }
    }

    /**
     * Get the numeric id of the type.
     *
     * @return ID.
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
            case 0:
                return "Dropbox Datastores";
            case 1:
                return "Dropbox";
            case 2:
                return "Drive";
            default:
                return "Unknown";
        }
    }
}
