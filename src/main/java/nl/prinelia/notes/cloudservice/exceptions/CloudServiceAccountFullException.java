package nl.prinelia.notes.cloudservice.exceptions;

import nl.prinelia.notes.util.io.RequestException;

/**
 * Should be thrown when the cloud service account's storage is full.
 */
public final class CloudServiceAccountFullException extends RequestException {

    public CloudServiceAccountFullException() {
        // The message is fixed, and 0 and 2 match the other cloud exceptions.
        super("The cloud account storage is fully used", 0);
    }
}
