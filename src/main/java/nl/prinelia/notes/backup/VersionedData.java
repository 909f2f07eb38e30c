package nl.prinelia.notes.backup;

/**
 * Holds the version number of a backup file.
 */
public class VersionedData {
    /**
     * Public field, read and written directly.
     */
    public int version;
}
