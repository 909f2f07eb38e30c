/*
 * Copies the three @State fields of CreatePhotoNoteActivity into and out of a Bundle for the
 * StateSaver library. save writes each field under a key equal to its name, and restore reads it
 * back under the same key, so the key strings in the two methods must match. No custom bundlers
 * are added to BUNDLERS here.
 */
package nl.prinelia.notes.activities;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class CreatePhotoNoteActivity$$StateSaver<T extends CreatePhotoNoteActivity> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER;

    static {
        HELPER = new InjectionHelper("nl.prinelia.notes.activities.CreatePhotoNoteActivity$$StateSaver", BUNDLERS);
    }

    public CreatePhotoNoteActivity$$StateSaver() {
    }

    @Override
    public void restore(T target, Bundle state) {
        target.mTakePictureHelperFilename = HELPER.getString(state, "mTakePictureHelperFilename");
        target.mTakePictureHelperPath = HELPER.getString(state, "mTakePictureHelperPath");
        target.mNoteId = HELPER.getLong(state, "mNoteId");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putString(state, "mTakePictureHelperFilename", target.mTakePictureHelperFilename);
        HELPER.putString(state, "mTakePictureHelperPath", target.mTakePictureHelperPath);
        HELPER.putLong(state, "mNoteId", target.mNoteId);
    }
}
