/*
 * Wraps an Android Uri with the fixed name "URI", and zero as both size and timestamp.
 */
package nl.prinelia.notes.backup.model;

import android.net.Uri;

public final class UriBackupFileInfo extends BackupFileInfo {

    private final Uri uri;

    public UriBackupFileInfo(Uri uri) {
        super("URI", 0L, 0L, null);
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
