/*
 * Text view that shows a message about one note, worked out by a live-data object built from the
 * notes, notebook and preferences repositories. While the view is attached to a window it
 * subscribes its observer, and it unsubscribes on detach. Each setter stores one input on the live
 * data, then asks it to recompute the message. The live data is created in the constructor except
 * in the layout editor.
 */
package nl.prinelia.notes.notes.detail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.notes.core.model.Note;
import app.notes.core.model.message.NoteMessageLiveData;
import app.notes.core.model.message.NoteMessageObserver;
import app.notes.core.data.di.AppComponent;
import app.notes.core.data.di.AppInjector;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Text view showing a message about a note.
 */
public final class NoteMessage extends AppCompatTextView {
    public final Observer<String> observer = new NoteMessageObserver<>(this);
    public NoteMessageLiveData noteMessageLiveData;

    public NoteMessage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The layout editor has no injector, so the live data stays null there, and the attach and
        // detach hooks skip it for the same reason.
        if (!isInEditMode()) {
            AppInjector injector = AppInjector.instance;
            Intrinsics.checkNotNull(injector);
            AppComponent component = (AppComponent) injector.component;
            noteMessageLiveData = new NoteMessageLiveData(component.notesRepositoryProvider.get(), component.notebookRepositoryProvider.get(), component.preferencesProvider.get());
        }
    }

    public final NoteMessageLiveData getNoteMessageLiveData() {
        return noteMessageLiveData;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // observeForever ignores lifecycles, so this subscription lasts until the matching
            // removeObserver on detach; without that call the live data would keep a reference to
            // this view.
            noteMessageLiveData.observeForever(observer);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (!isInEditMode()) {
            noteMessageLiveData.removeObserver(observer);
        }

        super.onDetachedFromWindow();
    }

    public final void setHasNameConflict(boolean value) {
        noteMessageLiveData.hasNameConflict = value;
        noteMessageLiveData.updateMessage();
    }

    public final void setHasPicturesPendingDownload(boolean value) {
        noteMessageLiveData.hasPicturesPendingDownload = value;
        noteMessageLiveData.updateMessage();
    }

    public final void setNote(Note note) {
        Intrinsics.checkNotNullParameter(note, "note");
        noteMessageLiveData.note = note;
        noteMessageLiveData.updateMessage();
    }

    /**
     * Only swaps the reference: an observer already registered stays on the old instance, so
     * replace it before the view is attached.
     */
    public final void setNoteMessageLiveData(NoteMessageLiveData noteMessageLiveData) {
        Intrinsics.checkNotNullParameter(noteMessageLiveData, "<set-?>");
        this.noteMessageLiveData = noteMessageLiveData;
    }
}
