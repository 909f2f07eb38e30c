/*
 * Holds the state for a note information screen: the injected application, repository and mapper,
 * live data for the note's info and its tags, a loading flag, and a single-shot navigation event.
 * Nothing here loads data, so every value starts empty or at its default.
 */
package nl.prinelia.notes.notes.info;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import data.NoteRepository;

import events.SingleLiveEvent;

import noteinfo.NoteInfoMapper;

public final class NoteInfoViewModel extends ViewModel {
    public final Application application;
    public final NoteRepository noteRepository;
    public final NoteInfoMapper noteInfoMapper;
    /**
     * Starts at 0 and is public and mutable, so other code must assign the id of the shown note
     * before anything reads it.
     */
    public long noteId;
    public final MutableLiveData noteInfo;
    public final MutableLiveData noteTags;
    public final MutableLiveData isLoading;
    public final SingleLiveEvent navigationEvents;

    public NoteInfoViewModel(Application application, NoteRepository noteRepository, NoteInfoMapper noteInfoMapper) {
        this.application = application;
        this.noteRepository = noteRepository;
        this.noteInfoMapper = noteInfoMapper;
        this.noteId = 0L;
        this.noteInfo = new MutableLiveData();
        this.noteTags = new MutableLiveData();
        this.isLoading = new MutableLiveData(Boolean.FALSE);
        this.navigationEvents = new SingleLiveEvent();
    }
}
