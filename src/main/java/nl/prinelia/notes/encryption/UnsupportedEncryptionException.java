/*
 * Checked exception whose message is always "App upgrade required".
 */
package nl.prinelia.notes.encryption;

public final class UnsupportedEncryptionException extends Exception {

    public UnsupportedEncryptionException() {
        super("App upgrade required");
    }
}
