/*
 * View model for encryption keys that registers itself as a DataValidity listener on construction
 * and reacts only to key updates; item changes, removals and data resets are ignored. Each key
 * update launches KeysUpdateCoroutine in the view model's scope. The registration lasts until
 * stopObserving removes the listener, so that call is what ends the callbacks.
 */
package nl.prinelia.notes.security.encryption;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import checks.NullChecks;

import datavalidity.DataChangeInfo;
import datavalidity.DataValidity;
import datavalidity.DataValidityListener;

import encryptionkeys.EncryptionKeyRepository;

import extensions.KotlinExtensions;

import keyupdates.KeysUpdateCoroutine;

public final class EncryptionKeysViewModel extends ViewModel implements DataValidityListener {
    public final DataValidity dataValidity;
    public final EncryptionKeyRepository encryptionKeyRepository;
    public final MutableLiveData keysChanged;
    public boolean isSyncing;

    public EncryptionKeysViewModel(DataValidity dataValidity, EncryptionKeyRepository encryptionKeyRepository) {
        NullChecks.checkParameter(dataValidity, "dataValidity");
        NullChecks.checkParameter(encryptionKeyRepository, "encryptionKeyRepository");
        this.dataValidity = dataValidity;
        this.encryptionKeyRepository = encryptionKeyRepository;
        this.keysChanged = new MutableLiveData();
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
        // A new coroutine is launched for each notification, so several updates in quick
        // succession start several independent runs.
        KotlinExtensions.launch(KotlinExtensions.getViewModelScope(this), null, 0, new KeysUpdateCoroutine(this, null), 3);
    }

    @Override
    public final void stopObserving() {
        this.dataValidity.removeListener(this);
    }
}
