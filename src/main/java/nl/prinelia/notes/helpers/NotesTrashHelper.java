/*
 * Handles the note-removal flows of a screen: deleting selected or all trashed notes after a
 * confirmation dialog, moving notes to Trash, and restoring them. Each flow calls the NotesDb
 * notes table and clears the presenter's current note. Delete and restore flows then notify the
 * hosting activity through NoteActionListener, while moves to Trash hand the ids to the caller's
 * callback. Whether sync is enabled decides which database delete call is used.
 */
package nl.prinelia.notes.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import nl.prinelia.notes.NoteActionListener;
import nl.prinelia.notes.R;
import nl.prinelia.notes.activities.NotesPresenter;
import nl.prinelia.notes.data.NotesDb;

import timber.log.Timber;

/**
 * State management for moving notes to and from Trash and deleting them.
 */
public class NotesTrashHelper {
    /**
     * Held both as Activity and as Context; the constructor guarantees it implements
     * NoteActionListener, which every flow casts it to.
     */
    private Activity activity;
    private Context context;
    private PreferenceHelper preferences;
    private NotesDb notesDb;
    private NotesPresenter presenter;

    public interface MoveToTrashCallback {
        void onMovedToTrash(long[] noteIds);
    }

    public interface DeleteCallback {
        void onDeleted();
    }

    public NotesTrashHelper(@NonNull Activity actActivity, @NonNull PreferenceHelper actPreferences, @NonNull NotesDb actNotesDb, @NonNull NotesPresenter actPresenter) {
        // Checked up front so the later casts to NoteActionListener cannot throw
        // ClassCastException.
        if (!(actActivity instanceof NoteActionListener)) throw new IllegalArgumentException("Activity does not implement NoteActionListener");
        activity = actActivity;
        context = actActivity;
        preferences = actPreferences;
        notesDb = actNotesDb;
        presenter = actPresenter;
    }

    /**
     * Delete all trashed notes.
     */
    public void deleteAllNotes(@Nullable final DeleteCallback callback) {
        final NoteActionListener listener = (NoteActionListener) activity;

        // Nothing is deleted until the positive button is pressed; cancelling or dismissing the
        // dialog leaves the trash untouched and the callback uncalled.
        new MaterialDialog.Builder(this.context)
                .cancelable(true)
                .content(R.string.do_you_want_to_empty_trash)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With sync enabled deleteAllNotesInTrash is used, otherwise
                        // hardDeleteAllNotesInTrash; the toast and notifications below follow
                        // either way.
                        if (preferences.isSyncEnabled()) {
                            notesDb.notes.deleteAllNotesInTrash();
                        } else {
                            notesDb.notes.hardDeleteAllNotesInTrash();
                        }

                        DialogHelper.showToast(context, context.getString(R.string.notes_deleted));
                        presenter.clearNote();
                        listener.onNotesMovedOrDeleted();

                        // Optional here, unlike in deleteNotes, where the callback must be
                        // non-null because it is called unchecked.
                        if (callback != null) {
                            callback.onDeleted();
                        }
                    }
                })
                .show();
    }

    public void deleteNotes(final long[] ids, @NonNull final DeleteCallback callback) {
        final NoteActionListener listener = (NoteActionListener) activity;

        // The prompt wording depends on the count: two or more ids use the plural question, one id
        // the singular.
        new MaterialDialog.Builder(this.context)
                .cancelable(true)
                .content(ids.length > 1 ? R.string.do_you_want_to_delete_the_notes : R.string.do_you_want_to_delete_the_note)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Same sync-based choice as in deleteAllNotes: deleteNotes when syncing,
                        // hardDelete otherwise.
                        if (preferences.isSyncEnabled()) {
                            notesDb.notes.deleteNotes(ids);
                        } else {
                            notesDb.notes.hardDelete(ids);
                        }

                        int strResId;
                        // For example one id shows the note-deleted toast, three ids the
                        // notes-deleted toast.
                        if (ids.length > 1) {
                            strResId = R.string.notes_deleted;
                        } else {
                            strResId = R.string.note_deleted;
                        }

                        DialogHelper.showToast(context, context.getString(strResId));
                        presenter.clearNote();
                        listener.onNotesMovedOrDeleted();
                        callback.onDeleted();
                    }
                })
                .show();
    }

    /**
     * Move a note to Trash.
     *
     * @param id Note to move to Trash.
     */
    public void moveNoteToTrash(long id, @NonNull final MoveToTrashCallback callback) {
        // Wraps the single id in a one-element array, so it takes the single-id path below.
        moveNotesToTrash(new long[]{id}, callback);
    }

    public void moveNotesToTrash(long ids[], @NonNull MoveToTrashCallback callback) {
        final NoteActionListener listener = (NoteActionListener) activity;

        Bundle args = new Bundle();
        if (ids.length > 1) {
            args.putLongArray("noteIds", ids);
        } else if (ids.length == 0) {
            // An empty array stops here, before the presenter is cleared or the database touched,
            // so the callback is never called.
            Timber.e("Empty array passed in.");
            return;
        } else {
            args.putLong("noteId", ids[0]);
        }

        presenter.clearNote();

        // Actually move the notes
        notesDb.notes.moveNotesToTrash(ids);
        // Unlike the delete and restore flows, this one does not call onNotesMovedOrDeleted;
        // reacting to the move is left to the callback.
        callback.onMovedToTrash(ids);
    }

    public void restoreNote(long id) {
        restoreNotes(new long[]{id});
    }

    public void restoreNotes(long[] ids) {
        final NoteActionListener listener = (NoteActionListener) activity;

        // The toast is shown before the restore runs; one id gives the singular message, more than
        // one the plural.
        DialogHelper.showToast(activity, activity.getString(ids.length > 1 ? R.string.notes_restored : R.string.note_restored));

        notesDb.notes.restoreNotes(ids);

        presenter.clearNote();
        listener.onNotesMovedOrDeleted();
    }
}
