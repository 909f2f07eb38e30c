package nl.prinelia.notes.backup;

/**
 * Should be thrown when a backup is empty.
 */
public final class EmptyBackupFileException extends Exception {
}
