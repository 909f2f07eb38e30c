package nl.prinelia.notes.util;

/**
 * Exception to represent a problem accessing storage.
 */
public final class StorageNotAvailableException extends Exception {
}
