/*
 * Imports one plain-text file as one note. The file is read line by line into a string, the file
 * name without .txt becomes the title, and the note is saved before the imported-note count goes
 * up. Any failure is logged and reported as false.
 */
package nl.prinelia.notes.backup;

import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.exceptions.SaveFailedException;
import nl.prinelia.notes.models.Note;

import timber.log.Timber;

/**
 * Import plain-text .txt files.
 */
public class TxtImporter extends Importer {
    @Override
    protected boolean onParse(@NonNull NotesDb db, @NonNull File inputFile) {
        StringBuilder text = new StringBuilder();

        BufferedReader br = null;
        String line;

        try {
            br = new BufferedReader(new FileReader(inputFile));

            while ((line = br.readLine()) != null) {
                text.append(line);
                // readLine strips line endings, so each line gets a newline back, and the text
                // always ends with one when the file has any lines.
                text.append('\n');
            }

            br.close();

            // Store note
            Note note = new Note();
            note.setTitle(inputFile.getName().replace(".txt", ""));
            note.setText(text.toString());
            db.notes.save(note);

            incrementImportedNotes();
            return true;
        } catch (FileNotFoundException ex) {
            Timber.e(ex, "Could not find file to import.");
        } catch (IOException ex) {
            Timber.e(ex, "I/O Exception during import.");
        } catch (SaveFailedException e) {
            Timber.e(e, "Failed to store the imported note.");
        } finally {
            // Closes the reader on every path, including failures before the earlier close;
            // closing a BufferedReader that is already closed has no effect.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    Timber.e(ex, "Could not close import file.");
                }
            }
        }

        return false;
    }

    @Override
    protected boolean onParse(@NonNull NotesDb db, @NonNull InputStream stream) {
        // Not implemented
        return false;
    }
}
