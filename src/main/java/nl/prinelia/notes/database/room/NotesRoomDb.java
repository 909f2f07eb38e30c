/*
 * Abstract Room database that exposes five data access objects: notebooks, tags, attachments,
 * search and encryption keys. Each accessor is abstract, so a concrete subclass has to implement
 * it before callers can reach that data access object.
 */
package nl.prinelia.notes.database.room;

import app.notes.data.room.dao.AttachmentDao;
import app.notes.data.room.dao.EncryptionKeyDao;
import app.notes.data.room.dao.NotebookDao;
import app.notes.data.room.dao.SearchDao;
import app.notes.data.room.dao.TagDao;

import androidx.room.RoomDatabase;

public abstract class NotesRoomDb extends RoomDatabase {

    public abstract NotebookDao notebookDao();

    public abstract TagDao tagDao();

    public abstract AttachmentDao attachmentDao();

    public abstract SearchDao searchDao();

    public abstract EncryptionKeyDao encryptionKeyDao();
}
