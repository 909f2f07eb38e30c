/*
 * Signals that two texts could not be merged during change sync.
 */
package nl.prinelia.notes.sync.changes;

public final class CannotMergeTextsException extends Exception {

    public CannotMergeTextsException() {
        super("The texts cannot be merged");
    }
}
