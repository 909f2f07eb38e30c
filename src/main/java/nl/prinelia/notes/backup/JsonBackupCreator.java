package nl.prinelia.notes.backup;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.gson.Gson;

import java.util.List;

import nl.prinelia.notes.SortMode;
import nl.prinelia.notes.backup.model.NotesDataV1;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.exceptions.BackupCreationFailedException;
import nl.prinelia.notes.models.Note;
import nl.prinelia.notes.models.Notebook;

import timber.log.Timber;

/**
 * Creates JSON backups.
 */
public class JsonBackupCreator {
    /**
     * These hold the counts from the last create() that passed validation. A failed create()
     * leaves the previous values.
     */
    private int exportedNotebookCount = 0;
    private int exportedNoteCount = 0;

    /**
     * Parses the JSON back and checks it against the counts read from the database. The note total
     * adds top-level notes to the notes inside each notebook item. For example, 2 top-level notes
     * plus 3 and 4 in two notebooks gives 9, and that must equal notes.size().
     */
    private boolean validateBackup(@NonNull String backupJson, int notebookCount, int noteCount) {
        // To be safe: check number of exported notes and notebooks
        Gson gson = new Gson();
        NotesDataV1 result = gson.fromJson(backupJson, NotesDataV1.class);

        if (result.notebooks.size() != notebookCount) {
            Timber.e("Wrong number of notebooks. Expected %s, found %s.", notebookCount, result.notebooks.size());
            return false;
        }

        // Count total notes
        int notesInResult = result.notes.size();
        for (NotesDataV1.NotebookItem b : result.notebooks) {
            notesInResult += b.notes.size();
        }

        if (notesInResult != noteCount) {
            Timber.e("Wrong number of notes. Expected %s, found %s.", noteCount, notesInResult);
            return false;
        }

        return true;
    }

    /**
     * Amount of exported notebooks by the last call to create().
     */
    public int countExportedNotebooks() {
        return exportedNotebookCount;
    }

    /**
     * Amount of exported notes by the last call to create().
     */
    public int countExportedNotes() {
        return exportedNoteCount;
    }

    /**
     * Creates a JSON backup containing all data from the given database.
     *
     * @param db Database object that holds the notes data.
     * @return A JSON string containing backup data.
     * @throws BackupCreationFailedException Thrown when the created backup fails validation.
     */
    @WorkerThread
    public String create(@NonNull NotesDb db) throws BackupCreationFailedException {
        // Get data from database
        List<Notebook> notebooks = db.notebooks.getAll(false, true, false);
        List<Note> notes = db.notes.getAll(false, false, SortMode.CreatedAsc);

        // Convert those to the backup data format
        String backupJson;

        // Every note read must appear exactly once in the built data, either top-level or under a
        // notebook, or validation fails.
        NotesDataV1 data = NotesDataV1.build(notebooks, notes);
        Gson gson = new Gson();
        backupJson = gson.toJson(data, NotesDataV1.class);

        // Validate
        if (!validateBackup(backupJson, notebooks.size(), notes.size())) {
            // Error message already logged
            throw new BackupCreationFailedException();
        }

        // Make member variables so we can pull it after returning
        exportedNotebookCount = data.notebooks.size();
        exportedNoteCount = data.notes.size();
        for (NotesDataV1.NotebookItem b : data.notebooks) {
            exportedNoteCount += b.notes.size();
        }

        return backupJson;
    }
}
