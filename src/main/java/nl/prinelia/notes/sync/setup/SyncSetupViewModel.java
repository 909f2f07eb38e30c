/*
 * Drives the sync setup flow. It tracks the current setup step, starting at the choice of sync
 * provider, holds the chosen provider tag, and exposes the sync status from SyncStatusRepository
 * along with single-shot events for providers and errors. From construction until stopObserving it
 * listens to DataValidity, ignoring everything except key updates, which turn sync on through
 * enableSync. startSync launches StartSyncCoroutine only from step 2 onward. enableSync needs
 * selectedTag to be set first; it then saves the preference and the provider tag before starting
 * the sync runner.
 */
package nl.prinelia.notes.sync.setup;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModelKt;
import checks.NullChecks;

import datavalidity.DataChangeInfo;
import datavalidity.DataValidity;
import datavalidity.DataValidityListener;

import encryptionkeys.EncryptionKeyRepository;

import events.SingleLiveEvent;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import logging.Logger;

import nl.prinelia.notes.sync.SyncRunner;

import preferences.UserPreferences;

import syncsetup.StartSyncCoroutine;
import syncsetup.SyncSetupStep;

import syncstatus.SyncStatusRepository;

public final class SyncSetupViewModel extends ViewModel implements DataValidityListener {
    public final DataValidity dataValidity;
    public final EncryptionKeyRepository encryptionKeyRepository;
    public final UserPreferences userPreferences;
    public final SyncRunner syncRunner;
    public final SingleLiveEvent providerEvents;
    public final SingleLiveEvent errorEvents;
    public final MutableLiveData step;
    public final LiveData syncStatus;
    public boolean syncEnabled;
    /**
     * Must be set before enableSync runs, including when it runs from onKeysUpdated, or enableSync
     * throws.
     */
    public String selectedTag;

    public SyncSetupViewModel(DataValidity dataValidity, EncryptionKeyRepository encryptionKeyRepository, UserPreferences userPreferences, SyncRunner syncRunner, SyncStatusRepository syncStatusRepository) {
        NullChecks.checkParameter(dataValidity, "dataValidity");
        NullChecks.checkParameter(encryptionKeyRepository, "encryptionKeyRepository");
        NullChecks.checkParameter(userPreferences, "prefs");
        NullChecks.checkParameter(syncRunner, "syncRunner");
        NullChecks.checkParameter(syncStatusRepository, "syncStatusRepository");
        this.dataValidity = dataValidity;
        this.encryptionKeyRepository = encryptionKeyRepository;
        this.userPreferences = userPreferences;
        this.syncRunner = syncRunner;
        this.providerEvents = new SingleLiveEvent();
        this.errorEvents = new SingleLiveEvent();
        this.step = new MutableLiveData(SyncSetupStep.STEP1_CHOOSE_SYNC_PROVIDER);
        this.syncStatus = syncStatusRepository.getStatus();
        dataValidity.addListener(this);
    }

    @Override
    public final void onItemChanged(long id, DataChangeInfo dataChangeInfo) {
    }

    @Override
    public final void onDataReset() {
    }

    @Override
    public final void onItemRemoved(long id, DataChangeInfo dataChangeInfo) {
    }

    @Override
    public final void onKeysUpdated() {
        // Because enableSync throws when no tag is selected, a key update that arrives before a
        // provider is chosen raises IllegalArgumentException inside this callback.
        Logger.DEFAULT.log("Encryption keys updated, going to continue sync");
        enableSync();
    }

    @Override
    public final void stopObserving() {
        this.dataValidity.removeListener(this);
    }

    public final void startSync() {
        SyncSetupStep syncSetupStep = (SyncSetupStep) this.step.getValue();
        // A null step counts as 0, so the sync starts only once the step's stepNumber is at least
        // 2; below that the call does nothing.
        if ((syncSetupStep != null ? syncSetupStep.stepNumber : 0) >= 2) {
            // Reuses the view model's coroutine scope, created on the main dispatcher when missing.
            CoroutineScope scope = ViewModelKt.getViewModelScope(this);
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartSyncCoroutine(this, null));
        }
    }

    /**
     * Turns synchronization on in a fixed order: it stores the enabled preference, records the
     * selected tag as the provider, sets syncEnabled, then starts the runner.
     */
    public final void enableSync() {
        String tag = this.selectedTag;
        if (tag != null) {
            UserPreferences userPreferences = this.userPreferences;
            SharedPreferences.Editor edit = userPreferences.sharedPreferences.edit();
            NullChecks.checkExpressionValue(edit, "editor");
            edit.putBoolean("enableSynchronizationPref", true);
            // commit writes synchronously, so the enabled flag is saved before the provider tag is
            // set and the runner starts.
            edit.commit();
            userPreferences.setSyncProviderTag(tag);
            this.syncEnabled = true;
            this.syncRunner.start(true);
            return;
        }
        // Reached only when selectedTag is null, in which case no preference is written and the
        // runner is not started.
        throw new IllegalArgumentException("selectedTag is null".toString());
    }
}
