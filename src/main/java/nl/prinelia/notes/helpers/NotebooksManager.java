package nl.prinelia.notes.helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.models.Notebook;

/**
 * Helper to manage notebooks in memory.
 */
public class NotebooksManager {
    //Notebooks held in memory; when null, lookups go to the database.
    @Nullable
    private List<Notebook> notebooks;
    @NonNull
    private final NotesDb notesDb;
    @NonNull
    private final Notebook defaultNotebook;

    public NotebooksManager(@NonNull final Context context, @NonNull final NotesDb notesDb) {
        this.notesDb = notesDb;
        // Built once here; getNotebook returns this same instance for every lookup of id 0.
        defaultNotebook = Notebook.getDefault(context);
    }

    /**
     * Get the child notebooks for a given parent.
     *
     * @param parentNotebookId The parent notebook id.
     * @return A list of child notebooks, empty if none found.
     */
    @NonNull
    public List<Notebook> getChildNotebooks(final long parentNotebookId) {
        final List<Notebook> childNotebooks;
        // Id 0 is treated as having no children, even if cached notebooks list 0 as their parent;
        // the empty list returned here is immutable.
        if (parentNotebookId == 0L) {
            childNotebooks = Collections.emptyList();
        } else if (notebooks == null) {
            childNotebooks = notesDb.notebooks.getChildren(parentNotebookId);
        } else {
            // A new list is built on each call, so callers may modify it without touching the
            // cached notebooks.
            childNotebooks = new ArrayList<>();
            for (Notebook notebook : notebooks) {
                if (notebook.getParentId() == parentNotebookId) {
                    childNotebooks.add(notebook);
                }
            }
        }

        return childNotebooks;
    }

    /**
     * Get a notebook.
     *
     * @param id The notebook id to search for.
     * @return The notebook, or null if it could not be found.
     */
    @Nullable
    public Notebook getNotebook(final long id) {
        // Id 0 never reaches the cached list or the database.
        if (id == 0L) {
            return defaultNotebook;
        } else if (notebooks == null) {
            return notesDb.notebooks.get(id);
        } else {
            for (Notebook notebook : notebooks) {
                if (notebook.getId() == id) {
                    return notebook;
                }
            }
            // Once a list is set, an id missing from it yields null without falling back to the
            // database.
            return null;
        }
    }

    /**
     * Get the parent notebook of a given notebook.
     *
     * @param childNotebookId The id of the notebook to get the parent from.
     * @return The parent notebook, or null if not applicable.
     */
    @Nullable
    public Notebook getParentNotebook(final long childNotebookId) {
        final Notebook childNotebook = getNotebook(childNotebookId);
        if (childNotebook != null && childNotebook.getParentId() != 0L) {
            //find parent notebook
            return getNotebook(childNotebook.getParentId());
        }
        return null;
    }

    /**
     * Set the list of notebooks.
     */
    public void setNotebooks(@Nullable List<Notebook> notebooks) {
        // Kept by reference, so later changes to the caller's list show up in lookups; passing
        // null sends lookups back to the database.
        this.notebooks = notebooks;
    }
}
