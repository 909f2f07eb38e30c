package nl.prinelia.notes.backup;

import android.support.annotation.NonNull;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.exceptions.SaveFailedException;
import nl.prinelia.notes.models.Note;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/**
 * Import .xml files.
 */
public class XmlImporter extends Importer {
    @NonNull
    private InputStream openInputStream(@NonNull File inputFile) {
        try {
            return new FileInputStream(inputFile);
        } catch (IOException e) {
            // Rethrown unchecked
            throw new RuntimeException(e);
        }
    }

    private void parseXml(@NonNull NotesDb db, @NonNull File inputFile) throws XmlPullParserException, NumberFormatException, IOException {
        XmlPullParser xpp = Xml.newPullParser();
        // A null encoding lets the parser detect it from the document.
        InputStream input = openInputStream(inputFile);
        xpp.setInput(input, null);
        int next;
        next = xpp.getEventType();

        // All saves run in one transaction. It is marked successful only when the loop finishes
        // without throwing; otherwise it ends unmarked and its saves are rolled back.
        db.beginTransaction();
        try {

            // The note currently being built. Child tags seen before any <note> tag are ignored.
            Note note = null;

            boolean done = false;
            while (next != XmlPullParser.END_DOCUMENT && !done) {
                String name;
                switch (next) {
                    case XmlPullParser.START_TAG:
                        name = xpp.getName();
                        // Tag names are compared case-insensitively.
                        if (name.equalsIgnoreCase("notes")) {
                            // Nothing
                        } else if (name.equalsIgnoreCase("note")) {
                            note = new Note();
                        } else {
                            if (note != null) {
                                if (name.equalsIgnoreCase("title")) {
                                    note.setTitle(xpp.nextText());
                                } else if (name.equalsIgnoreCase("date")) {
                                    // date and lastedited must hold whole numbers. Any other text
                                    // throws NumberFormatException, which onParse does not catch.
                                    note.setCreated(Long.parseLong(xpp.nextText()));
                                } else if (name.equalsIgnoreCase("lastedited")) {
                                    note.setUpdated(Long.parseLong(xpp.nextText()));
                                } else if (name.equalsIgnoreCase("text")) {
                                    note.setText(xpp.nextText());
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if (name.equalsIgnoreCase("note") && note != null) {
                            // A note whose title, updated timestamp and notebook match an existing one
                            // is skipped, so importing the same file twice adds nothing the second
                            // time.
                            if (db.notes.getByTitleAndUpdated(note.getTitle(), note.getUpdated(), note.getNotebookId()) != null) {
                                Timber.i("A note with the same title ('" + note.getTitle() +
                                        "') and updated timestamp already exists. " +
                                        "Most likely the same note, so ignoring it.");
                            } else {
                                try {
                                    // Store note
                                    db.notes.save(note);
                                    incrementImportedNotes();
                                } catch (SaveFailedException e) {
                                    Timber.e(e, "Failed to save note.");
                                }
                            }
                        } else if (name.equalsIgnoreCase("notes")) {
                            // Stops at the closing notes tag even if more content follows.
                            done = true;
                        }
                        break;
                }

                next = xpp.next();
            }

            // Finish up
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            input.close();
        }
    }

    @Override
    protected boolean onParse(@NonNull NotesDb db, @NonNull File inputFile) {
        try {
            parseXml(db, inputFile);
            return true;
        } catch (XmlPullParserException | IOException e) {
            Timber.e(e, "Failed to parse.");
            return false;
        }
    }

    @Override
    protected boolean onParse(@NonNull NotesDb db, @NonNull InputStream stream) {
        // Not implemented
        return false;
    }
}
