/*
 * RequestException with a fixed invalid-delta-token message and 0 as second argument.
 */
package nl.prinelia.notes.cloudservice.exceptions;

import nl.prinelia.notes.util.io.RequestException;

public final class DeltaTokenInvalidException extends RequestException {

    public DeltaTokenInvalidException() {
        super("The delta token is invalid", 0);
    }
}
