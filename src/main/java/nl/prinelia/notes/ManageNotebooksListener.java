package nl.prinelia.notes;

import android.support.annotation.NonNull;

import nl.prinelia.notes.models.Notebook;

/**
 * Listener for managing notebooks.
 */
public interface ManageNotebooksListener {

    /** Open the manage notebooks dialog. */
    void openManageNotebooksDialog();

    /** Called when a new notebook was created. */
    void onNotebookCreated(@NonNull final Notebook notebook);
}
