package nl.prinelia.notes.cloudservice.exceptions;

import nl.prinelia.notes.util.io.RequestException;

/**
 * Should be thrown when the cloud service account is not linked.
 */
public class CloudServiceAccountUnlinkedException extends RequestException {

    public CloudServiceAccountUnlinkedException() {
        this(null);
    }

    /**
     * A null details value falls back to the generic message, which the no-argument constructor
     * relies on.
     */
    public CloudServiceAccountUnlinkedException(String details) {
        super(details != null ? details : "The cloud account is not linked", 0);
    }
}
