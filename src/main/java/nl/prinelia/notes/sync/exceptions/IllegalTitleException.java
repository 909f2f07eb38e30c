/*
 * Request exception for a title rejected because it has illegal characters; it keeps the rejected
 * title for callers and also quotes it in the message.
 */
package nl.prinelia.notes.sync.exceptions;

import checks.NullChecks;

import nl.prinelia.notes.util.io.RequestException;

public final class IllegalTitleException extends RequestException {
    public static final int $stable = 0;
    private final String originalTitle;

    public IllegalTitleException(String originalTitle) {
        super("Title contains illegal characters: '" + originalTitle + "'", 0);
        NullChecks.checkParameter(originalTitle, "originalTitle");
        this.originalTitle = originalTitle;
    }

    public final String getOriginalTitle() {
        return this.originalTitle;
    }
}
