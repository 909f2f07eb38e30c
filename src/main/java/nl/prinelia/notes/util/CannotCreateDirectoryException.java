package nl.prinelia.notes.util;

import java.io.IOException;

/** Thrown when a directory could not be created. */
public final class CannotCreateDirectoryException extends IOException {

    /**
     * The message is fixed; no path or cause is attached.
     */
    public CannotCreateDirectoryException() {
        super("Cannot create directory");
    }
}
