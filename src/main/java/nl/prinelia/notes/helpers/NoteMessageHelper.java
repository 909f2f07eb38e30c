/*
 * Holds a note and two flags about its sync state, and buildMessage turns them into one string
 * resource for a status message, or 0 for none. clear resets the note and both flags so a previous
 * note's state isn't carried over when the helper is reused.
 */
package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import nl.prinelia.notes.R;
import nl.prinelia.notes.models.Note;
import nl.prinelia.notes.sync.DownloadPictures;

/**
 * Helps with creating a correct message for a Note.
 */
public class NoteMessageHelper {

    @NonNull private PreferenceHelper preferences;
    private boolean hasNameConflict = false;
    private boolean hasPicturesPendingDownload = false;
    @Nullable
    private Note note;

    public NoteMessageHelper(@NonNull PreferenceHelper preferences) {
        this.preferences = preferences;
    }

    public void setNote(@NonNull Note note) {
        this.note = note;
    }

    public void setHasNameConflict(boolean hasNameConflict) {
        this.hasNameConflict = hasNameConflict;
    }

    public void setHasPicturesPendingDownload(boolean hasPicturesPendingDownload) {
        this.hasPicturesPendingDownload = hasPicturesPendingDownload;
    }

    public void clear() {
        note = null;
        hasNameConflict = false;
        hasPicturesPendingDownload = false;
    }

    /**
     * Checks run in priority order and the first match wins: a trashed note with a name conflict
     * gets note_in_trash. A name conflict counts only when sync is enabled.
     */
    public @StringRes int buildMessage() {
        if (note == null) {
            // 0 means no message, and temporary notes never get one.
            return 0;
        } else if (note.isTemporaryNote()) {
            return 0;
        } else if (note.isInTrash()) {
            return R.string.note_in_trash;
        } else if (preferences.isSyncEnabled() && hasNameConflict) {
            return R.string.note_name_conflict;
        } else if (note.getHasWarning()) {
            return R.string.note_is_warned;
        } else if (note.isPendingDownload()) {
            return R.string.note_pending_download;
        } else if (hasPicturesPendingDownload) {
            // The picture download text depends on whether the download mode is only on Wi-Fi.
            if (preferences.getDownloadPicturesMode() == DownloadPictures.OnlyOnWifi) {
                return R.string.sync_to_download_pictures_wifi;
            } else {
                return R.string.sync_to_download_pictures;
            }
        } else {
            return 0;
        }
    }
}
