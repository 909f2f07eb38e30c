/*
 * Exposes a sync status to observers as LiveData, starting from SyncStatus.INITIAL. Construction
 * wires everything up: the fields are stored, and then an ObserveSyncStatus coroutine is launched
 * in viewModelScope with this instance. Because the scope is cancelled when the ViewModel is
 * cleared, that work stops at the same time.
 */
package nl.prinelia.notes.sync.status;

import android.content.res.Resources;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import observers.ObserveSyncStatus;
import data.NotesRepository;
import data.SyncManager;

import model.SyncStatus;

public final class SyncStatusViewModel extends ViewModel {

    public final SyncManager syncManager;
    public final NotesRepository notesRepository;
    public final Resources resources;
    /**
     * Seeded with INITIAL, so any observer receives a value even before the coroutine posts one.
     */
    public final MutableLiveData<SyncStatus> state;

    public SyncStatusViewModel(
            SyncManager syncManager,
            NotesRepository notesRepository,
            Resources resources
    ) {
        this.syncManager = syncManager;
        this.notesRepository = notesRepository;
        this.resources = resources;
        // All fields are set before the launch below, because the coroutine is given this instance
        // and may read them.
        this.state = new MutableLiveData<>(SyncStatus.INITIAL);

        // Observe the sync status for as long as this view model lives.
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                (Function2) (new ObserveSyncStatus(this, (Continuation) null)));
    }
}
