/*
 * Request failure for a missing GET_ACCOUNTS permission, built with the three-argument
 * RequestException constructor.
 */
package nl.prinelia.notes.cloudservice.services.drive;

import nl.prinelia.notes.util.io.RequestException;

public final class GetAccountsPermissionNotGrantedException extends RequestException {

    public GetAccountsPermissionNotGrantedException() {
        super("GET_ACCOUNTS permission not granted", 0, 2);
    }
}
