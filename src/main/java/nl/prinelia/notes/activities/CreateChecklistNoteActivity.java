/*
 * Creates an empty checklist note titled with the current readable date and saves it as a
 * temporary note. It then finishes and starts NotesActivity on that note's id, without showing a
 * screen of its own.
 */
package nl.prinelia.notes.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import javax.inject.Inject;

import nl.prinelia.notes.R;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.exceptions.SaveFailedException;
import nl.prinelia.notes.helpers.DateHelper;
import nl.prinelia.notes.helpers.DialogHelper;
import nl.prinelia.notes.models.Note;

import timber.log.Timber;

/**
 * Activity that creates a new checklist note and opens it.
 */
public class CreateChecklistNoteActivity extends BaseActivity {

    /**
     * Set by CreateChecklistNoteActivity_MembersInjector when inject() runs.
     */
    @Inject
    NotesDb db;

    public static Intent obtainIntent(@NonNull final Context context) {
        return new Intent(context, CreateChecklistNoteActivity.class);
    }

    @Override
    protected void inject() {
        Dagger.getComponent().inject(this);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Note note = new Note();
        // The title is the default checklist string, a space, then the readable form of the
        // current Unix timestamp.
        note.setTitle(getString(R.string.default_checklist_title) + " " + DateHelper.getReadableDate(this, DateHelper.unixTimestamp()));
        // Starts the note with an empty checklist, so the note opens with no entries.
        note.setChecklist(new ArrayList<>());
        note.setTemporaryNote(true);
        try {
            // note.getId() is read only after this save to build the intent that opens the note.
            db.notes.save(note);
        } catch (final SaveFailedException e) {
            Timber.e(e, "Failed to create note");
            DialogHelper.showToast(this, R.string.failed_to_save_note);
            // On failure the method returns before finish(), so this activity stays open and
            // NotesActivity is not started.
            return;
        }
        // finish() only marks the activity to close, so startActivity below still runs from it.
        finish();

        // Open the note
        startActivity(NotesActivity.obtainIntent(this, note.getId()));
    }
}
