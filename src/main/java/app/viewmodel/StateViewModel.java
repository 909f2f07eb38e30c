package app.viewmodel;

import app.data.DataFetcher;

import app.ui.compose2.DiffStyler;

import androidx.lifecycle.Q_2;
import androidx.lifecycle.p0_2;

import app.notes.usecase.GetNoteUseCase;

/**
 * Holds three injected collaborators; liveState is created per instance rather than injected.
 */
public final class StateViewModel extends p0_2 {
    public final DataFetcher dataSource;
    public final GetNoteUseCase dispatcher;
    public final DiffStyler repository;
    public final Q_2 liveState;

    public StateViewModel(DiffStyler repository, DataFetcher dataSource, GetNoteUseCase dispatcher) {
        this.repository = repository;
        this.dataSource = dataSource;
        this.dispatcher = dispatcher;
        this.liveState = new Q_2();
    }
}
