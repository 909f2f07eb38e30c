/*
 * Walks the user through choosing a sync provider and turning sync on. providerState starts at
 * STEP1_PROVIDER, and launchSyncIfReady starts SyncSetupStepCoroutine only once the step number
 * reaches 2. selectedTag must be set before onSyncEnabled or applySyncProvider is called;
 * applySyncProvider turns synchronization on in BackupSettings, stores a provider id and requests
 * a sync. The ViewModel listens on NoteListeners from construction until onCleared, but only
 * onKeysChanged acts, and it repeats applySyncProvider once a provider has been stored.
 */
package app.sync.ui;

import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import preferences.BackupSettings;
import app.analytics.Analytics;
import kotlin.Pair;
import app.notes.events.ChangeType;
import app.notes.events.NoteListener;
import app.notes.events.NoteListeners;
import androidx.core.os.BundleKt;
import app.notes.util.AppUtils;
import app.ui.SyncStatusHolder;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.content.SharedPreferences;
import app.keystore.KeyRepository;
import logging.Log2;
import notes.sync.SyncController;
import event.LiveEvent;

public final class SyncSetupViewModel extends ViewModel implements NoteListener {
    public final Analytics analytics;
    public final NoteListeners syncManager;
    public final KeyRepository keyStore;
    public final BackupSettings preferences;
    public final SyncController syncToggle;
    public final LiveEvent progressEvents = new LiveEvent();
    public final LiveEvent errorEvents = new LiveEvent();

    /**
     * The provider tag that applySyncProvider matches; a null value makes that method throw, while
     * onSyncEnabled only logs and skips the analytics event.
     */
    public String selectedTag;
    public final MutableLiveData<SyncSetupStep> providerState;
    public final LiveData liveState;
    /**
     * Becomes true only after a known tag has been stored, and it gates onKeysChanged.
     */
    public boolean syncProviderSet;

    public SyncSetupViewModel(Analytics analytics, NoteListeners syncManager,
            KeyRepository keyStore, BackupSettings preferences,
            SyncController syncToggle, SyncStatusHolder statusHolder) {
        this.analytics = analytics;
        this.syncManager = syncManager;
        this.keyStore = keyStore;
        this.preferences = preferences;
        this.syncToggle = syncToggle;
        this.providerState = new MutableLiveData(SyncSetupStep.STEP1_PROVIDER);
        this.liveState = statusHolder.getStore();
        // Paired with removeListener in onCleared, so key-change callbacks stop once the ViewModel
        // is cleared.
        syncManager.addListener(this);
    }

    @Override
    public final void onCleared() {
        syncManager.removeListener(this);
    }

    public final void onSyncEnabled() {
        final String tag = selectedTag;
        if (tag != null) {
            Pair dataInput = new Pair("sync_provider", tag);
            // The bundle carries a single pair that maps sync_provider to the selected tag.
            analytics.logEvent(BundleKt.bundleOf(new Pair[]{dataInput}), "Enabled sync");
        } else {
            Log2.logger.d(
                    new Exception("Could not track analytics success because tag is null"));
        }
        AppUtils.Companion.resetItems(errorEvents);
    }

    public final void launchSyncIfReady() {
        SyncSetupStep step = (SyncSetupStep) providerState.getValue();
        // A null step counts as 0; for example, a step numbered 1 returns here, while 2 or higher
        // launches the coroutine.
        if ((step != null
                ? step.number
                : 0) < 2) {
            return;
        }
        // viewModelScope cancels the launched job when this ViewModel is cleared.
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new SyncSetupStepCoroutine(this, null));
    }

    @Override
    public final void onChanged(long noteId, ChangeType type) {}

    @Override
    public final void onReset() {}

    @Override
    public final void onKeysChanged() {
        // Only a sync the setup already started continues: a key made on the key screen before
        // it is chosen would otherwise start the first sync without it, in plain text.
        if (!syncProviderSet) {
            return;
        }
        Log2.logger.i("Encryption keys updated, going to continue sync");
        applySyncProvider();
    }

    @Override
    public final void onAdded(long noteId, ChangeType type) {}

    public final void applySyncProvider() {
        final String tag = selectedTag;
        if (tag == null) {
            throw new IllegalArgumentException("selectedTag is null".toString());
        }
        final BackupSettings settings = preferences;
        SharedPreferences.Editor editor = settings.sharedPreferences.edit();
        // Written with a synchronous commit before the tag is checked, so the flag stays true even
        // when the switch below rejects the tag.
        editor.putBoolean("enableSynchronizationPref", true);
        editor.commit();
        Log2.logger.i(new StringBuilder("Going to set syncProvider to ").append(tag).toString());
        final SharedPreferences prefs =
                preferences.sharedPreferences;
        // Stores the provider id that matches the selected tag
        switch (tag.hashCode()) {
            case -1707968571:
                    if (tag.equals("WebDAV")) {
                        prefs.edit().putInt("syncProvider", 3).apply();
                        // Set before requestSync(true), so a key change that arrives later re-runs
                        // this method and requests the sync again.
                        syncProviderSet = true;
                        syncToggle.requestSync(true);
                        return;
                    }
                    break;
                case -704590756:
                    if (tag.equals("Dropbox")) {
                        prefs.edit().putInt("syncProvider", 1).apply();
                        syncProviderSet = true;
                        syncToggle.requestSync(true);
                        return;
                    }
                    break;
                case 66300266:
                    if (tag.equals("Drive")) {
                        prefs.edit().putInt("syncProvider", 2).apply();
                        syncProviderSet = true;
                        syncToggle.requestSync(true);
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Reached for any other tag, such as "dropbox" in lowercase, whose hash or equals
            // check fails.
            throw new IllegalStateException(
                    new StringBuilder("Trying to set unknown sync provider: ").append(tag).toString()
                            .toString());
    }
}
