/*
 * Loads one note in the background, together with its non-deleted attachments and the number of
 * attachments still pending download, and returns all three in one LoadResult. The loader
 * registers with the shared data validity object when it is constructed and unregisters on reset.
 * While registered, it reloads when its own note changes or when notes change in general.
 */
package nl.prinelia.notes.data.loaders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.models.Attachment;
import nl.prinelia.notes.models.Note;

/**
 * Loads single note and its attachments.
 */
public class NoteLoader extends BaseLoader<NoteLoader.LoadResult> implements DataValidity.Listener {

    private final long noteId;

    public NoteLoader(@NonNull Context context, long noteId) {
        super(context);
        this.noteId = noteId;

        // dataValidity must already be set when super(context) returns, or this call fails.
        dataValidity.addListener(this);
    }

    @Override
    protected void inject() {
        Dagger.getComponent().inject(this);
    }

    @Override
    public LoadResult loadInBackground() {
        Note note = notesDb.notes.get(noteId);
        List<Attachment> attachments = notesDb.attachments.getNonDeletedForNote(noteId, false);
        int attachmentsPendingDownload = notesDb.attachments.countPendingDownloadForNote(noteId);
        // A null note returned by get is passed through, which is why LoadResult marks the note as
        // nullable.
        return new LoadResult(note, attachments, attachmentsPendingDownload);
    }

    @Override
    public void onNoteChanged(long changedNoteId) {
        // Changes to other notes are ignored; for example, with noteId 5, a change to note 7
        // causes no reload.
        if (changedNoteId == noteId) {
            // onContentChanged reloads at once if the loader is started; otherwise it marks the
            // content as changed for the next start.
            onContentChanged();
        }
    }

    @Override
    public void onNotebooksChanged() {
        //Ignore
    }

    @Override
    public void onNotesChanged() {
        onContentChanged();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Removing the listener on reset keeps the validity object from holding a reference to
        // this loader and calling it.
        dataValidity.removeListener(this);
    }

    public static class LoadResult {

        @Nullable
        private final Note note;

        @Nullable
        private final List<Attachment> attachments;
        private final int attachmentsPendingDownload;

        LoadResult(@Nullable Note note, @Nullable List<Attachment> attachments, int attachmentsPendingDownload) {
            this.note = note;
            this.attachments = attachments;
            this.attachmentsPendingDownload = attachmentsPendingDownload;
        }

        @Nullable
        public List<Attachment> getAttachments() {
            return attachments;
        }

        public int getAttachmentsPendingDownload() {
            return attachmentsPendingDownload;
        }

        @Nullable
        public Note getNote() {
            return note;
        }
    }
}
