/*
 * Holds the contents read from one backup: a state, a list of top-level notebooks, a separate list
 * of notes and a picture count, together with the filename patterns for automatic and manual zip
 * backups. The no-argument constructor passes a mask with every default selected to the mask
 * constructor, which forwards to the four-argument constructor. The two count methods walk the
 * top-level notebook list and add what each notebook reports, so both lists must be non-null
 * before they are called.
 */
package nl.prinelia.notes.backup.model;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

/**
 * Model representing the contents of a single backup file.
 */
public final class Backup {

    public static final String BACKUP_EXTENSION = ".notesbackup";
    public static final String ZIP_BACKUP_EXTENSION = BACKUP_EXTENSION + ".zip";
    public static final String AUTO_BACKUP_PREFIX = "Notes (automatic)";
    /**
     * The %s slot takes a timestamp formatted with FILENAME_DATE_FORMAT, and the name ends in
     * ".notesbackup.zip".
     */
    public static final String FILENAME_AUTO_BACKUP = AUTO_BACKUP_PREFIX + " %s" + ZIP_BACKUP_EXTENSION;
    public static final String FILENAME_MANUAL_BACKUP = "Notes %s" + ZIP_BACKUP_EXTENSION;
    public static final String FILENAME_DATE_FORMAT = "uuuu-MM-dd HH.mm.ss";
    public static final Companion Companion = new Companion(null);

    private final BackupState state;
    private final List<NotebookItem> notebooks;
    private final List<NoteItem> notes;
    /**
     * This is the only field with a setter, so the picture count can be filled in after
     * construction.
     */
    private int numberOfPictures;

    public Backup() {
        // The mask 15 sets bits 1, 2, 4 and 8, so the result is state OK, two empty lists and zero
        // pictures.
        this(null, null, null, 0, 15, null);
    }

    public Backup(BackupState state, List<NotebookItem> notebooks,
                  List<NoteItem> notes, int numberOfPictures) {
        this.state = state;
        this.notebooks = notebooks;
        this.notes = notes;
        this.numberOfPictures = numberOfPictures;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public Backup(BackupState state, List notebooks, List notes, int numberOfPictures,
                  int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? BackupState.OK : state,
                (defaultsMask & 2) != 0 ? EmptyList.INSTANCE : notebooks,
                (defaultsMask & 4) != 0 ? EmptyList.INSTANCE : notes,
                (defaultsMask & 8) != 0 ? 0 : numberOfPictures);
    }

    /**
     * Starts from the top-level count and adds each notebook's countNumberOfNotebooks, so two
     * top-level notebooks reporting 1 and 0 give 3.
     */
    public int countNotebooks() {
        int total = notebooks.size();

        for (NotebookItem notebook : notebooks) {
            total += notebook.countNumberOfNotebooks();
        }

        return total;
    }

    /**
     * Counts the separate notes list, then adds each top-level notebook's countNumberOfNotes.
     */
    public int countNotes() {
        int total = notes.size();

        for (NotebookItem notebook : notebooks) {
            total += notebook.countNumberOfNotes();
        }

        return total;
    }

    public List<NotebookItem> getNotebooks() {
        return notebooks;
    }

    public List<NoteItem> getNotes() {
        return notes;
    }

    public int getNumberOfPictures() {
        return numberOfPictures;
    }

    public void setNumberOfPictures(int numberOfPictures) {
        this.numberOfPictures = numberOfPictures;
    }

    public BackupState getState() {
        return state;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
