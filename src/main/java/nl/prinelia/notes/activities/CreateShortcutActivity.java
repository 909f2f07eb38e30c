package nl.prinelia.notes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import nl.prinelia.notes.R;
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity;

/**
 * Activity that returns a shortcut for creating a new note and closes instantly.
 */
public class CreateShortcutActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create new Note Intent
        final Intent createNoteIntent = new Intent(this, EditNoteActivity.class);

        // Pick where to go on shortcut click
        final Intent sendIntent = new Intent();
        // Tapping the shortcut opens EditNoteActivity with no extras.
        sendIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createNoteIntent);

        // Sets the shortcut name
        sendIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.new_note));

        // Sets the icon
        final Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_create);
        sendIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // The caller reads the shortcut intent, name and icon from this result. The activity
        // finishes at once and shows nothing.
        setResult(RESULT_OK, sendIntent);
        finish();
    }
}
