/*
 * Creates a temporary photo note, opens the camera for it, and when a picture is added marks the
 * note permanent and opens it in NotesActivity. The note id and the camera output path and
 * filename live in @State fields. On recreation, onCreate rebuilds TakePictureHelper with that
 * data instead of saving a second note. This activity is the helper's Listener, so onPictureAdded
 * is its callback, and a camera result other than RESULT_OK finishes the activity.
 */
package nl.prinelia.notes.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import javax.inject.Inject;

import nl.prinelia.notes.R;
import nl.prinelia.notes.analytics.AnalyticsManager;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.exceptions.SaveFailedException;
import nl.prinelia.notes.helpers.DateHelper;
import nl.prinelia.notes.helpers.DialogHelper;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.TakePictureHelper;
import nl.prinelia.notes.models.Note;

import timber.log.Timber;

/**
 * Creates a note and launches the camera.
 */
public class CreatePhotoNoteActivity extends BaseActivity implements TakePictureHelper.Listener {

    @Inject
    NotesDb db;

    @Inject
    LoginHelper loginHelper;

    /**
     * Stays 0 until the first save assigns it; afterwards it is restored from the saved bundle on
     * recreation.
     */
    @State
    long mNoteId;

    @State
    String mTakePictureHelperPath;

    @State
    String mTakePictureHelperFilename;

    /**
     * Not part of the saved state; each branch of onCreate builds it again.
     */
    private TakePictureHelper pictureHelper;

    public static Intent obtainIntent(@NonNull final Context context) {
        return new Intent(context, CreatePhotoNoteActivity.class);
    }

    @Override
    protected void inject() {
        Dagger.getComponent().inject(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code goes to the helper whatever the request code. A result other than
        // RESULT_OK then closes the activity, leaving the note from onCreate saved as temporary.
        pictureHelper.handlePhotoIntentResult(resultCode);
        if (resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring first fills the @State fields that setData reads below. On a first launch the
        // bundle is null and the fields keep their defaults.
        StateSaver.restoreInstanceState(this, savedInstanceState);
        if (savedInstanceState != null) {
            // The note already exists and the camera was already opened; only rebuild the helper.
            pictureHelper = new TakePictureHelper(this, db, loginHelper, this);
            pictureHelper.setData(mTakePictureHelperPath, mTakePictureHelperFilename, mNoteId);
            return;
        }
        final Note note = new Note();
        note.setTitle(getString(R.string.photo) + " " + DateHelper.getReadableDate(this, DateHelper.unixTimestamp()));
        note.setText("");
        note.setTemporaryNote(true);
        try {
            db.notes.save(note);
            // The id is captured only after save, since the camera flow and onPictureAdded both
            // look the note up by it.
            mNoteId = note.getId();
        } catch (final SaveFailedException e) {
            Timber.e(e, "Failed to create note");
            DialogHelper.showToast(this, R.string.failed_to_save_note);
            // On failure neither the helper nor the camera is started, so pictureHelper stays
            // null.
            return;
        }

        // Open the camera
        pictureHelper = new TakePictureHelper(this, db, loginHelper, this);
        // On a first launch the path and filename are still null here; the helper gets them as
        // they are.
        pictureHelper.setData(mTakePictureHelperPath, mTakePictureHelperFilename, mNoteId);
        pictureHelper.addFromCamera();
    }

    /**
     * Makes the note permanent once the picture is added and opens it.
     */
    @Override
    public void onPictureAdded() {
        final Note note = db.notes.get(mNoteId);
        assert note != null;
        // Clearing the temporary flag turns this note into a regular one before it is saved again.
        note.setTemporaryNote(false);
        try {
            db.notes.save(note);
        } catch (final SaveFailedException e) {
            Timber.e(e, "Failed to update note");
            // A failed update does not stop the flow: the note is still tracked, this activity
            // finishes and the note is opened.
            DialogHelper.showToast(this, R.string.failed_to_save_note);
        }

        AnalyticsManager.trackCreatedNote(note, true);
        finish();

        // Open the note
        startActivity(NotesActivity.obtainIntent(this, mNoteId));
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pictureHelper != null) {
            // Read from the helper just before saving, because it holds the camera output path and
            // filename. The null check covers the case where the first save failed and no helper
            // was built.
            mTakePictureHelperPath = pictureHelper.getNewPicturePath();
            mTakePictureHelperFilename = pictureHelper.getNewPictureFilename();
        }
        // Must run after the two fields above are updated, or stale values would be written to the
        // bundle.
        StateSaver.saveInstanceState(this, outState);
    }
}
