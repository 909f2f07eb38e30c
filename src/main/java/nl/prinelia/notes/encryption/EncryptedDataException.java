/*
 * Request failure that carries encrypted data needing decryption. The no-argument form leaves
 * `data` null.
 */
package nl.prinelia.notes.encryption;

import nl.prinelia.notes.util.io.RequestException;

public final class EncryptedDataException extends RequestException {

    public final String data;

    public EncryptedDataException(String data) {
        super("There is encrypted data that needs to be decrypted", 0);
        this.data = data;
    }

    public EncryptedDataException() {
        this(null);
    }
}
