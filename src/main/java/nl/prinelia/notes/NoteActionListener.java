package nl.prinelia.notes;

import nl.prinelia.notes.activities.NotesPresenter;

/**
 * Listener informed when notes have been moved or deleted.
 */
public interface NoteActionListener {

    /**
     * Called once notes have been moved or deleted.
     */
    void onNotesMovedOrDeleted();

    NotesPresenter getPresenter();
}
