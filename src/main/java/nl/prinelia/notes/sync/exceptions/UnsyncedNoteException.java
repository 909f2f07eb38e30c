/*
 * Critical sync exception carrying the caller's message, overriding shouldBeLogged to always
 * answer true.
 */
package nl.prinelia.notes.sync.exceptions;

public final class UnsyncedNoteException extends CriticalSyncException {
    public UnsyncedNoteException(String message) {
        super(message);
    }

    @Override
    public boolean shouldBeLogged() {
        return true;
    }
}
