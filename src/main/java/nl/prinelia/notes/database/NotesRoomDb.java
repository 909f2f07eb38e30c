/*
 * Room database class whose six abstract accessors Room implements, each handing out one DAO;
 * callers go by the declared types, so noteDao, for example, returns the NotebookWriter.
 */
package nl.prinelia.notes.database;

import app.data2.NotebookWriter;
import app.data2.NoteDao;
import app.data2.FolderDao;
import app.data2.AttachmentDao;
import app.data2.CloudDao;
import app.data2.SyncDao;

import androidx.room.RoomDatabase;

/**
 * The Room database.
 */
public abstract class NotesRoomDb extends RoomDatabase {

    public abstract NotebookWriter noteDao();

    public abstract AttachmentDao attachmentDao();

    public abstract NoteDao folderDao();

    public abstract FolderDao tagDao();

    public abstract CloudDao cloudDao();

    public abstract SyncDao syncDao();
}
