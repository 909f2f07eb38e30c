package nl.prinelia.notes.backup.model;

/**
 * States that a backup can be in.
 */
public enum BackupState {
    /**
     * A Backup built with defaults is OK, not EMPTY.
     */
    EMPTY,
    MALFORMED,
    OK
}
