package nl.prinelia.notes.backup;

/**
 * Should be thrown when a backup is malformed.
 */
public final class MalformedBackupException extends Exception {
}
