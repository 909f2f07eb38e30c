/*
 * Checked exception thrown when requested data needs the app unlocked.
 */
package nl.prinelia.notes.notes;

public final class LockedDataException extends Exception {
    public LockedDataException() {
        super("The requested data requires the app to be unlocked");
    }
}
