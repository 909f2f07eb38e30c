package nl.prinelia.notes.models;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;

import nl.prinelia.notes.helpers.PictureHelper;

/**
 * Picture helper class.
 *
 * Bundles techniques that are needed for storing attachment
 * pictures.
 */
public class Picture {

    @NonNull
    private final Context context;
    private final long noteId;
    private final int position;

    /**
     * Constructor.
     *
     * @param context  Context.
     * @param noteId   ID of the note holding the picture.
     * @param position Position/attachment number of the current picture.
     */
    public Picture(@NonNull Context context, long noteId, int position) {
        this.context = context;
        this.noteId = noteId;
        this.position = position;
    }

    /**
     * Constructor for attachments.
     *
     * @param context    Context.
     * @param attachment Attachment to get picture from.
     */
    public Picture(@NonNull Context context, @NonNull Attachment attachment) {
        this.context = context;
        // The attachment number serves as the picture position, so both constructors address files
        // the same way.
        this.noteId = attachment.getNoteId();
        this.position = attachment.getAttachmentNumber();
    }

    /**
     * Build picture file based on the note ID and position in passed constructor.
     *
     * @return Picture file.
     */
    public File buildFile() {
        // The file depends only on the note ID and position, so pictures sharing both resolve to
        // the same file.
        return PictureHelper.buildPictureFile(context, noteId, position);
    }

    public int getPosition() {
        return position;
    }

}
