/*
 * Critical sync exception wrapping a cause and an optional path, which the message appends;
 * shouldBeLogged always answers true.
 */
package nl.prinelia.notes.sync.exceptions;

public class UnknownDropboxException extends CriticalSyncException {
    private final String mPath;

    UnknownDropboxException(Throwable t) {
        super(t);
        mPath = null;
    }

    public UnknownDropboxException(Throwable t, String path) {
        super(t);
        mPath = path;
    }

    @Override
    public String getMessage() {
        // A path "x" gives "Failed. x"; a null path gives just "Failed."
        return "Failed." + (mPath != null ? " " + mPath : "");
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public boolean shouldBeLogged() {
        return true;
    }
}
