package nl.prinelia.notes.data.loaders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import nl.prinelia.notes.SortMode;
import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.models.Note;
import nl.prinelia.notes.models.Notebook;

/**
 * Loads notes for a specific notebook.
 */
public class NotesLoader extends BaseLoader<NotesLoader.LoadResult> implements DataValidity.Listener {

    private final long notebookId;
    /**
     * Null and empty both mean no search.
     */
    @Nullable private String searchTerm;

    @NonNull private SortMode sortMode;
    private boolean loadChildNotebooks;
    private boolean viewingTrash;

    public NotesLoader(@NonNull Context context, long notebookId) {
        super(context);
        this.notebookId = notebookId;
        // Notes sort by title until setSortMode replaces it.
        this.sortMode = SortMode.Title;

        // dataValidity is read right after super(context), so it must be set by then; onReset
        // removes the listener.
        dataValidity.addListener(this);
    }

    @NonNull
    private List<Note> queryNotes() {
        // Trash wins over everything, then a non-empty search term, then the notebook. Only the
        // notebook query uses sortMode; trash and search ignore it and notebookId.
        return viewingTrash ?
                notesDb.notes.getAllInTrash() :
                searchTerm != null && !searchTerm.isEmpty() ?
                        notesDb.notes.search(searchTerm) :
                        notesDb.notes.getAllInNotebook(notebookId, sortMode);
    }

    @Nullable
    private List<Notebook> queryChildNotebooks() {
        // With notebookId 0 or loadChildNotebooks off, nothing is queried and childNotebooks is
        // null.
        return loadChildNotebooks && notebookId != 0 ?
                notesDb.notebooks.getChildren(notebookId) :
                null;
    }

    @Override
    protected void inject() {
        Dagger.getComponent().inject(this);
    }

    @NonNull
    @Override
    public LoadResult loadInBackground() {
        return new LoadResult(queryNotes(), queryChildNotebooks());
    }

    @Override
    public void onNoteChanged(long changedNoteId) {
        // Every note change reloads, whatever its id.
        onContentChanged();
    }

    @Override
    public void onNotebooksChanged() {
        onContentChanged();
    }

    @Override
    public void onNotesChanged() {
        onContentChanged();
    }

    @Override
    protected void onReset() {
        super.onReset();

        dataValidity.removeListener(this);
    }


    /**
     * Sets whether child notebooks should be loaded (and returned with result).
     * @return This NotesLoader instance, to allow for chaining calls.
     */
    public NotesLoader setLoadChildNotebooks(boolean loadChildNotebooks) {
        // Setters only affect the next loadInBackground; none of them triggers a reload by itself.
        this.loadChildNotebooks = loadChildNotebooks;
        return this;
    }

    /**
     * Sets search term used to filter results.
     * @return This NotesLoader instance, to allow for chaining calls.
     */
    public NotesLoader setSearchTerm(@Nullable String searchTerm) {
        this.searchTerm = searchTerm;
        return this;
    }

    /**
     * Sets by which property notes should be sorted.
     * @return This NotesLoader instance, to allow for chaining calls.
     */
    public NotesLoader setSortMode(@NonNull SortMode sortMode) {
        this.sortMode = sortMode;
        return this;
    }

    /**
     * Sets whether the trash is being viewed, in which case the search term and notebook are ignored.
     * @return This NotesLoader instance, to allow for chaining calls.
     */
    public NotesLoader setViewingTrash(boolean viewingTrash) {
        this.viewingTrash = viewingTrash;
        return this;
    }

    public static class LoadResult {

        @NonNull List<Note> notes;
        @Nullable List<Notebook> childNotebooks;

        /**
         * notes is never null; callers must handle a null childNotebooks.
         */
        LoadResult(@NonNull List<Note> notes, @Nullable List<Notebook> childNotebooks) {
            this.notes = notes;
            this.childNotebooks = childNotebooks;
        }

        @Nullable
        public List<Notebook> getChildNotebooks() {
            return childNotebooks;
        }

        @NonNull
        public List<Note> getNotes() {
            return notes;
        }
    }
}
