/*
 * Checked exception that carries either no message or the caller's detail message.
 */
package nl.prinelia.notes.database;

public final class SaveFailedException extends Exception {
    public SaveFailedException() {
        super();
    }

    public SaveFailedException(String detailMessage) {
        super(detailMessage);
    }
}
