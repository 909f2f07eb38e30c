/*
 * Turns sync, encryption and provider settings into observable values for the synchronization
 * settings screen. refresh() reads AppSettings and PlatformUtils. It sets the sync switch, a
 * provider summary, the encryption switch and summary, the selected sync and Dropbox modes, and
 * the web notes summary. It runs in the constructor and on every onResume; the other lifecycle
 * callbacks are empty. If the stored sync provider is not one of the three known keys, refresh
 * throws, and so do construction and resume.
 */
package nl.prinelia.notes.feature.settings.presentation.ui.screens;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import common.Choice;

import flow.EventStream;
import flow.Flows;
import flow.StateHolder;

import java.util.Iterator;
import java.util.List;

import nl.prinelia.notes.R;

import platform.PlatformUtils;

import prefs.AppSettings;
import prefs.DropboxSyncMode;
import prefs.SyncMode;

import repository.SyncRepository;

import notes.sync.SyncSettings;

import util.CommonUtils;

/**
 * View model for the synchronization settings screen.
 *
 * @param context        [Context] to fetch strings.
 * @param syncSettings   Sync settings.
 * @param syncRepository Sync repository.
 * @param settings       App settings.
 */
public final class SynchronizationSettingsViewModel extends ViewModel implements DefaultLifecycleObserver {

    public final Context context;
    public final SyncSettings syncSettings;
    public final SyncRepository syncRepository;
    public final AppSettings settings;

    public final EventStream enableRequests = Flows.createEventStream(0, 0, 7);
    public final EventStream disableRequests = Flows.createEventStream(0, 0, 7);
    public final EventStream wifiRequests = Flows.createEventStream(0, 0, 7);
    public final EventStream dropboxRequests = Flows.createEventStream(0, 0, 7);
    public final EventStream encryptionRequests = Flows.createEventStream(0, 0, 7);
    public final EventStream keyRequests = Flows.createEventStream(0, 0, 7);

    public final StateHolder syncEnabled = Flows.createState(
            Boolean.FALSE
    );
    public final StateHolder providerSummary = Flows.createState(
            null
    );
    public final StateHolder encryptionEnabled = Flows.createState(
            Boolean.FALSE
    );
    public final StateHolder wifiOnlyEnabled = Flows.createState(
            Boolean.FALSE
    );
    public final StateHolder encryptionSummary = Flows.createState(
            null
    );
    public final StateHolder webNotesSummary = Flows.createState(
            null
    );

    // Sync modes
    public final Choice alwaysOption = new Choice(SyncMode.Always, R.string.always);
    /**
     * Picker options for the general sync mode. refresh selects the entry whose value is the
     * stored SyncMode and falls back to alwaysOption.
     */
    public final List syncModeOptions = CommonUtils.listOf(
            alwaysOption,
            new Choice(SyncMode.OnlyOnWifi, R.string.only_wifi),
            new Choice(SyncMode.Never, R.string.never)
    );
    public final StateHolder selectedSyncMode = Flows.createState(alwaysOption);

    // Dropbox modes
    public final Choice alwaysDropboxOption = new Choice(DropboxSyncMode.Always, R.string.always);
    /**
     * The Dropbox picker has only these two options. A stored DropboxSyncMode outside this list
     * shows alwaysDropboxOption.
     */
    public final List dropboxModeOptions = CommonUtils.listOf(
            alwaysDropboxOption,
            new Choice(DropboxSyncMode.OnlyOnWifi, R.string.only_wifi)
    );
    public final StateHolder selectedDropboxMode = Flows.createState(alwaysDropboxOption);

    public SynchronizationSettingsViewModel(
            Context context,
            SyncSettings syncSettings,
            SyncRepository syncRepository,
            AppSettings settings
    ) {
        this.context = context;
        this.syncSettings = syncSettings;
        this.syncRepository = syncRepository;
        this.settings = settings;

        // Populates every holder before the constructor returns, replacing the initial FALSE and
        // null values.
        refresh();
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Re-reading on resume picks up settings changed while the screen was paused.
        refresh();
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    public final void refresh() {
        Boolean enabled = Boolean.valueOf(settings.isSyncEnabled());
        syncEnabled.setValue(enabled);
        String provider = settings.getSyncProvider();
        String summary;
        if (provider != null) {
            String str;
            // An unrecognized provider key is not tolerated here: it throws IllegalStateException,
            // which ends refresh before any later holder is updated. A null provider gives a null
            // summary instead.
            switch (provider) {
                case "Drive":
                    str = "Google Drive";
                    break;
                case "Dropbox":
                    str = "Dropbox";
                    break;
                case "WebDAV":
                    str = "WebDAV";
                    break;
                default:
                    throw new IllegalStateException(
                            "Unsupported syncProvider".toString());
            }

            // The display name fills the placeholder of pref_synchronization_enabled_sum. For
            // example, the key "Drive" passes "Google Drive".
            summary = context.getString(
                    R.string.pref_synchronization_enabled_sum,
                    str);
        } else {
            summary = null;
        }
        providerSummary.setValue(summary);

        // The switch reflects only whether a key id is stored. The summary text follows a
        // priority: the unsupported message first, then the key id text, otherwise null.
        Boolean hasKey = Boolean.valueOf(settings.getEncryptionKeyId() != null);
        encryptionEnabled.setValue(hasKey);
        String encryptionText;
        if (!PlatformUtils.isEncryptionSupported()) {
            encryptionText = context.getString(R.string.encryption_not_supported);
        } else if (settings.getEncryptionKeyId() != null) {
            encryptionText = context.getString(
                    R.string.using_key_with_id,
                    settings.getEncryptionKeyId());
        } else {
            encryptionText = null;
        }
        encryptionSummary.setValue(encryptionText);
        Boolean available = Boolean.valueOf(settings.isSyncEnabled() && PlatformUtils.isEncryptionSupported());
        wifiOnlyEnabled.setValue(available);
        // Steps through the options until one's value is the stored mode by reference. If the
        // iterator runs out, object is set to null and the loop breaks before the cast in the
        // condition, so the fallback below applies.
        Iterator iterator = syncModeOptions.iterator();
        Object object;
        do {
            if (iterator.hasNext()) {
                object = iterator.next();
            } else {
                object = null;
                break;
            }
        } while (((Choice) object).value != settings.getSyncMode());
        Choice selected;
        if (object != null) {
            selected = (Choice) object;
        } else {
            selected = alwaysOption;
        }
        selectedSyncMode.setValue(selected);

        // The same search for the Dropbox mode, reusing iterator and object from the search above.
        iterator = dropboxModeOptions.iterator();
        do {
            if (iterator.hasNext()) {
                object = iterator.next();
            } else {
                object = null;
                break;
            }
        } while (((Choice) object).value != settings.getDropboxSyncMode());
        if (object != null) {
            selected = (Choice) object;
        } else {
            selected = alwaysDropboxOption;
        }
        selectedDropboxMode.setValue(selected);

        // "Dropbox".equals also accepts a null provider; null, like any other provider, selects
        // the only-for-Dropbox text.
        String webNotesText = context.getString("Dropbox".equals(
                settings.getSyncProvider()) ? R.string.notes_for_web_pref_sum : R.string.notes_for_web_pref_only_for_dropbox);
        webNotesSummary.setValue(webNotesText);
    }
}
