/*
 * Holds the data sources for comparing notes: the note, notebook and attachment repositories, all
 * injected through the constructor. It also exposes an observable `comparison` holder that starts
 * with no value.
 */
package nl.prinelia.notes.comparenotes.presentation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import attachments.AttachmentRepository;

import notes.NoteRepository;

import state.NotebookRepository;

public final class CompareNotesViewModel extends ViewModel {

    public final NoteRepository noteRepository;
    public final NotebookRepository notebookRepository;
    public final AttachmentRepository attachmentRepository;

    public final MutableLiveData comparison = new MutableLiveData();

    public CompareNotesViewModel(
            NoteRepository noteRepository,
            NotebookRepository notebookRepository,
            AttachmentRepository attachmentRepository
    ) {
        this.noteRepository = noteRepository;
        this.notebookRepository = notebookRepository;
        this.attachmentRepository = attachmentRepository;
    }
}
