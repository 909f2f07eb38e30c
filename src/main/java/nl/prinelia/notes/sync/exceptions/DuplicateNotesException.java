/*
 * Exception whose constructor always passes the same duplicate-notes message and the number 0 to
 * RequestException.
 */
package nl.prinelia.notes.sync.exceptions;

import nl.prinelia.notes.util.io.RequestException;

public final class DuplicateNotesException extends RequestException {
    /**
     * Takes no arguments, so every instance carries identical values.
     */
    public DuplicateNotesException() {
        super("Duplicate notes are not allowed", 0);
    }
}
