package nl.prinelia.notes.helpers;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import nl.prinelia.notes.models.Note;

/**
 * Picture filenames etc.
 */
public final class PictureHelper {
    private PictureHelper() {}

    private static String buildPictureFilename(long absoluteId, int index) {
        return String.format("%s_%s.jpg", absoluteId, index);
    }

    private static String buildNotePicturePath(@NonNull Context context, long absoluteId, int index) {
        return buildPicturePath(context, buildPictureFilename(absoluteId, index));
    }

    public static File buildDeletedPictureFile(@NonNull Context context, long absoluteId, int index) {
        String path = buildNotePicturePath(context, absoluteId, index);
        path = path.replace(".jpg", "_del.jpg");
        return new File(path);
    }

    public static File buildPictureFile(@NonNull Context context, long absoluteId, int index) {
        return new File(buildNotePicturePath(context, absoluteId, index));
    }

    /**
     * @param context  Used to get the path.
     * @param filename The filename.
     * @return The full path of the given filename.
     */
    public static String buildPicturePath(@NonNull Context context, @NonNull String filename) {
        return getPicturesPath(context) + "/" + filename;
    }

    public static String buildRandomPictureFilename() {
        return String.format("%s.jpg", UUID.randomUUID().toString().replaceAll("-", ""));
    }

    /**
     * @param note  May not be null.
     * @param index Index of the picture.
     * @return The remote filename of a note picture, or null if the note has no external ID.
     */
    public static String buildRemotePictureFilename(@NonNull Note note, int index) {
        if (note.getExternalId() == null) return null;
        return String.format("%s_%s.jpg", note.getExternalId().replace("id:", ""), index);
    }

    public static File buildTempPictureFile(@NonNull Context context) {
        return new File(getPicturesPath(context) + "/latest.jpg");
    }

    /**
     * Create a temporary file to store pictures temporarily before they're moved to a more permanent location on the file system.
     *
     * @return The created temporary file.
     */
    public static File createTempPictureFile(@NonNull Context context) throws IOException {
        File outFile = buildTempPictureFile(context);

        if (outFile.exists()) {
            return outFile;
        } else {
            if (outFile.createNewFile()) {
                return outFile;
            } else {
                return null;
            }
        }
    }

    /**
     * @param context Used to get the path.
     * @return The full path where pictures are saved. Null if external storage is not accessible.
     */
    @Nullable
    public static File getPicturesPath(@NonNull Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }
}
