package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;

import nl.prinelia.notes.models.Note;

public class SyncNoteTransformHelper {
    private static final String SYNC_TAG = "[checklist]";

    /**
     * Apply text as loaded from a synced file into the passed-in note object.
     *
     * @param text The text.
     * @param note The (new or existing) note object.
     */
    public static void fromTextIntoNote(@NonNull String text, @NonNull Note note) {
        if (text.indexOf(SYNC_TAG) == 0) {
            // Checklist
            note.setChecklist(true);
            String withoutTag = text.substring(SYNC_TAG.length(), text.length());
            String withoutTrimmedWhitespace = withoutTag.trim();
            note.setText(withoutTrimmedWhitespace);
        } else {
            // Regular note
            note.setText(text);
        }
    }

    /**
     * Transform a note into text so it can be saved and synced.
     *
     * @param note The note to transform.
     * @return A synced text string.
     */
    @NonNull
    public static String toText(@NonNull Note note) {
        StringBuilder result = new StringBuilder();

        if (note.isChecklist()) {
            result.append(SYNC_TAG);
            result.append("\n\n");
        }

        result.append(note.getText());

        return result.toString();
    }
}
