/*
 * Critical sync exception whose no-argument constructor always supplies one fixed message.
 */
package nl.prinelia.notes.sync.exceptions;

public final class AccountMalformedTokenException extends CriticalSyncException {
    public AccountMalformedTokenException() {
        super("The OAuth 2 access token is malformed");
    }
}
