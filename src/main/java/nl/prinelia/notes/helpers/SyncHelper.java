/*
 * Decides, from stored preferences and the current connection state, whether automatic sync,
 * picture downloads or any sync may run now. Each check logs its reason through Timber when it
 * says no.
 */
package nl.prinelia.notes.helpers;

import android.content.Context;
import android.support.annotation.NonNull;

import nl.prinelia.notes.sync.AutoSync;
import nl.prinelia.notes.sync.DownloadPictures;

import timber.log.Timber;

public final class SyncHelper {
    private SyncHelper() {}

    /**
     * @return Whether the Wi-Fi and sync settings in the preferences allow for a new automatic sync.
     */
    public static boolean isAutoSyncAllowed(@NonNull Context context, @NonNull PreferenceHelper preferences) {
        // Auto sync is refused whenever sync itself is off, before the mode is consulted.
        if (!preferences.isSyncEnabled()) {
            Timber.v("Sync not enabled.");
            return false;
        }

        AutoSync autoSync = preferences.getAutoSyncMode();
        ConnectionState connectionState = ConnectionUtilKt.getConnectionState(context);

        if (autoSync == AutoSync.Never) {
            Timber.v("AutoSync disabled.");
            return false;
        } else if (autoSync == AutoSync.OnlyOnWifi && connectionState != ConnectionState.CONNECTED_WIFI) {
            Timber.v("AutoSync enabled, but not connected via Wi-Fi.");
            return false;
        } else if (autoSync == AutoSync.Always && (connectionState != ConnectionState.CONNECTED_WIFI && connectionState != ConnectionState.CONNECTED)) {
            Timber.v("AutoSync enabled, but not connected.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike the other checks this ignores whether sync is enabled, and any mode other than
     * OnlyOnWifi and Always allows downloads whatever the connection.
     */
    public static boolean isDownloadPicturesAllowed(@NonNull Context context, @NonNull PreferenceHelper preferences) {
        DownloadPictures downloadPictures = preferences.getDownloadPicturesMode();
        ConnectionState connectionState = ConnectionUtilKt.getConnectionState(context);

        if (downloadPictures == DownloadPictures.OnlyOnWifi && connectionState != ConnectionState.CONNECTED_WIFI) {
            Timber.v("Download pictures enabled, but not connected via Wi-Fi.");
            return false;
        } else if (downloadPictures == DownloadPictures.Always && (connectionState != ConnectionState.CONNECTED_WIFI && connectionState != ConnectionState.CONNECTED)) {
            Timber.v("Download pictures enabled, but not connected.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return Whether sync is enabled and possible.
     */
    public static boolean isSyncPossible(PreferenceHelper preferences, Context context) {
        // Ignores the auto-sync mode and only requires sync to be enabled plus a Wi-Fi or other
        // connection; its parameter order is preferences then context, the reverse of the other
        // two checks.
        if (!preferences.isSyncEnabled()) {
            Timber.d("Sync not enabled.");
            return false;
        }

        ConnectionState connectionState = ConnectionUtilKt.getConnectionState(context);
        if (connectionState != ConnectionState.CONNECTED_WIFI && connectionState != ConnectionState.CONNECTED) {
            Timber.d("Sync enabled, but not connected.");
            return false;
        }

        return true;
    }
}
