package nl.prinelia.notes.helpers;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import nl.prinelia.notes.R;
import nl.prinelia.notes.backup.BackupReminder;
import nl.prinelia.notes.data.NotesDb;

public class NotesMessageHelper {
    @Nullable
    private String message;
    @Nullable
    private Action action;

    @NonNull
    private final Resources resources;
    @NonNull
    private final NotesDb notesDb;
    @NonNull
    private final PreferenceHelper preferences;

    public NotesMessageHelper(@NonNull Resources actResources,
                              @NonNull NotesDb actNotesDb,
                              @NonNull PreferenceHelper actPreferences) {
        resources = actResources;
        notesDb = actNotesDb;
        preferences = actPreferences;
    }

    /**
     * Calculate the latest due time of a backup based on the reminder interval selected
     * in the settings.
     *
     * @param currentTime The current time.
     * @param reminder    The reminder set.
     * @return The latest due time in UNIX seconds.
     */
    private long calculateMaxLastBackupTime(long currentTime, @NonNull BackupReminder reminder) {
        switch (reminder) {
            case Weekly:
                return currentTime - TimeUnit.DAYS.toSeconds(7);

            case BiWeekly:
                return currentTime - TimeUnit.DAYS.toSeconds(14);

            case Monthly:
                return currentTime - TimeUnit.DAYS.toSeconds(30);

            default:
                throw new IllegalArgumentException("Cannot calculate max last backup time");
        }
    }

    private void setMessageAndAction(@Nullable String actMessage, @Nullable Action actAction) {
        message = actMessage;
        action = actAction;
    }

    /**
     * Build message based on reminder settings and other data.
     */
    public void buildMessage(long currentTime) {
        BackupReminder reminder = preferences.getBackupReminder();

        if (preferences.isSyncEnabled() && preferences.needsFirstSync()) {
            // Needs first sync
            setMessageAndAction(resources.getString(R.string.swipe_down_to_sync), null);
            return;
        } else if (preferences.isSyncEnabled()) {
            // Sync enabled -> backups handled by sync
            setMessageAndAction(null, null);
            return;
        } else if (reminder == BackupReminder.Never) {
            // Reminder not set
            setMessageAndAction(null, null);
            return;
        }

        // The oldest date of the latest backup
        long maxLastBackupTime = calculateMaxLastBackupTime(currentTime, reminder);

        // The date of the latest backup
        long lastBackupTime = preferences.getLastBackupTime();

        if (lastBackupTime > 0 && lastBackupTime < maxLastBackupTime) {
            // Check if notes have been changed since last backup
            int changedNotes = notesDb.notes.countChangesSince(lastBackupTime);

            if (changedNotes > 0) {
                setMessageAndAction(
                        resources.getString(R.string.note_changes_since_last_backup, changedNotes),
                        Action.CREATE_BACKUP
                );
            } else {
                // No changes (or no notes)
                setMessageAndAction(null, null);
            }
        } else {
            // No backup made or latest backup recent enough
            setMessageAndAction(null, null);
        }
    }

    @Nullable
    public Action getAction() { return action; }

    @Nullable
    public String getMessage() { return message; }

    public enum Action {
        CREATE_BACKUP
    }
}
