package nl.prinelia.notes.helpers;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ContentProviderHelper {

    // This class is a utility class
    private ContentProviderHelper() {}

    /**
     * Get a usable path from a URI retrieved from a content provider.
     *  @param uri  Content URI.
     * @return Usable path, or null when the URI doesn't use the file scheme.
     */
    @Nullable
    public static String getContentPath(@NonNull Uri uri) {
        String scheme = uri.getScheme();
        if (!"file".equals(scheme)) {
            return null;
        }

        return uri.getPath();
    }
}
