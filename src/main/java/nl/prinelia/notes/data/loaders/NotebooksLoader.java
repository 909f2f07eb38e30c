/*
 * Loads the notebook list in the background. It reads all notebooks, regroups them by parent if
 * asked, and then puts the default notebook at the front. It registers with the shared data
 * validity object on construction, reloads only when notebooks change, and unregisters on reset.
 */
package nl.prinelia.notes.data.loaders;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.helpers.NotebooksHelper;
import nl.prinelia.notes.models.Notebook;

/**
 * Loads all notebooks and adds the default notebook at index 0.
 */
public class NotebooksLoader extends BaseLoader<List<Notebook>> implements DataValidity.Listener {

    private final boolean groupByParent;

    public NotebooksLoader(@NonNull Context context, boolean groupByParent) {
        super(context);
        this.groupByParent = groupByParent;

        dataValidity.addListener(this);
    }

    @Override
    protected void inject() {
        Dagger.getComponent().inject(this);
    }

    @Override
    public List<Notebook> loadInBackground() {
        // groupByParent is passed to the query and also triggers the regrouping step after it.
        List<Notebook> notebooks = notesDb.notebooks.getAll(false, groupByParent, false);
        if (groupByParent) {
            NotebooksHelper.groupByParentNotebook(notebooks);
        }
        // The insert happens after grouping so the default notebook always ends up at index 0; for
        // example, three stored notebooks give a list of four. The list returned by getAll must
        // allow insertion.
        notebooks.add(0, Notebook.getDefault(getContext()));
        return notebooks;
    }

    @Override
    public void onNoteChanged(long changedNoteId) {
        //Ignore
    }

    @Override
    public void onNotebooksChanged() {
        onContentChanged();
    }

    @Override
    public void onNotesChanged() {
        //Ignore
    }

    @Override
    protected void onReset() {
        super.onReset();

        dataValidity.removeListener(this);
    }
}
