/*
 * Critical sync exception with a fixed message about the device's notes directory, overriding
 * shouldBeLogged to always answer true.
 */
package nl.prinelia.notes.sync.exceptions;

public final class NotesDirectoryUnavailableException extends CriticalSyncException {
    public NotesDirectoryUnavailableException() {
        super("The notes directory on the device is unavailable");
    }

    @Override
    public boolean shouldBeLogged() {
        return true;
    }
}
