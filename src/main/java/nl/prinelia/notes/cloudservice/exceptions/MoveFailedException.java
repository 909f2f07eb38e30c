/*
 * Request failure for a move that did not succeed; it keeps the SourceStatus item and puts its
 * string form in the message.
 */
package nl.prinelia.notes.cloudservice.exceptions;

import source.SourceStatus;

import nl.prinelia.notes.util.io.RequestException;

public final class MoveFailedException extends RequestException {
    public final SourceStatus item;

    public MoveFailedException(SourceStatus item) {
        super("Failed to move the file/folder: " + item, 0);
        this.item = item;
    }
}
