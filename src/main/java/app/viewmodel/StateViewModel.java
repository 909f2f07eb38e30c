/*
 * ViewModel that stores three injected collaborators and one MutableLiveData for state. The
 * constructor only assigns them and starts no work.
 */
package app.viewmodel;

import app.data.DataFetcher;

import app.ui.compose2.DiffStyler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.notes.usecase.GetNoteUseCase;

public final class StateViewModel extends ViewModel {
    public final DataFetcher dataSource;
    public final GetNoteUseCase dispatcher;
    public final DiffStyler repository;
    public final MutableLiveData liveState;

    public StateViewModel(DiffStyler repository, DataFetcher dataSource, GetNoteUseCase dispatcher) {
        this.repository = repository;
        this.dataSource = dataSource;
        this.dispatcher = dispatcher;
        // Created with no initial value, so observers receive nothing until a value is set.
        this.liveState = new MutableLiveData();
    }
}
