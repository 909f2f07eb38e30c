package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;

import nl.prinelia.notes.exceptions.IllegalTitleException;
import nl.prinelia.notes.models.Note;
import nl.prinelia.notes.models.Notebook;

/**
 * Helps with mapping to/from filesystem paths.
 */
public class FilenameHelper {

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private FilenameHelper() {
    }

    /**
     * Turns each run of tabs and line breaks into one space, then trims: "a\r\n\tb " gives "a b".
     * An empty result is returned as is, not rejected.
     */
    public static String basicSanitizeTitle(@NonNull String noteTitle) {
        String cleanedTitle = noteTitle;
        cleanedTitle = cleanedTitle.replaceAll("[\\t\\n\\r]+", " ");
        cleanedTitle = cleanedTitle.trim();

        return cleanedTitle;
    }

    /**
     * Get the path for the given Notebook without parent(s).
     */
    public @NonNull static String buildPath(@NonNull Notebook selfNotebook) {
        // Only this notebook's own title is used; a title such as Work/Old becomes "/WorkOld".
        String cleanedTitle = selfNotebook.getTitle();

        // Remove all '/' chars and all '"' chars
        cleanedTitle = cleanedTitle.replace("/", "");
        cleanedTitle = cleanedTitle.replace("\"", "");

        // Trim whitespace
        cleanedTitle = cleanedTitle.trim();

        // The leading '/' lets paths be joined by plain concatenation: parent "Home" and notebook
        // "Work" give "/Home/Work".
        return "/" + cleanedTitle;
    }

    /**
     * Get the path for the given Notebook with parent(s).
     */
    public @NonNull static String buildPath(@NonNull Notebook notebook, @Nullable Notebook parent) {
        // Only one parent level is prefixed; the parent's own parent is not looked up.
        return ((parent != null) ? buildPath(parent) : "") + buildPath(notebook);
    }

    /**
     * Build a path to the given Note inside the given Notebook.
     */
    public @NonNull static String buildPath(@Nullable Notebook notebook, @Nullable Notebook parent, @NonNull String noteTitle) {
        String path = "";
        if (notebook != null && !notebook.isDefault()) {
            // Add directory
            path += buildPath(notebook, parent);

            // Add a file separator char
            path += "/";
        } else {
            // Add root dir
            path += "/";
        }
        path += getFilenameFromNoteTitle(noteTitle);
        return path;
    }

    /**
     * Build a path to the given Note inside the given Notebook.
     */
    public @NonNull static String buildPath(@Nullable Notebook notebook, @Nullable Notebook parent, @NonNull Note note) {
        // Checked only when assertions are enabled.
        assert note.getTitle() != null;

        String path = "";
        // Add directory
        if (notebook != null && !notebook.isDefault()) {
            path += buildPath(notebook, parent);
        }

        // Add a file separator char
        path += "/";

        path += getFilenameFromNoteTitle(note.getTitle());
        return path;
    }

    /**
     * Get all directories within the given path.
     * <p>
     * This removes a leading empty part and a last part ending with '.txt'.
     */
    public static String[] getDirectoriesWithinPath(@NonNull String path) {
        String[] folders = path.split("/");
        // If first folder member is empty, skip it
        if (folders.length > 0 && folders[0].equals("")) {
            folders = Arrays.copyOfRange(folders, 1, folders.length);
        }

        // Only a ".txt" last part is dropped; a ".jpg" name stays in the result.
        if (folders.length > 0 && folders[folders.length - 1].endsWith(".txt")) {
            // Save directory, file name is last member
            folders = Arrays.copyOfRange(folders, 0, folders.length - 1);
        }

        return folders;
    }

    /**
     * Get the name of the directory from a given path (which is the last one).
     */
    public @NonNull static String getDirectoryName(@NonNull String path) {
        String absolutePath = path.indexOf('/') == -1 ? "/" + path : path;
        String[] folders = getDirectoriesWithinPath(absolutePath);

        // Incorrect path
        if (folders.length == 0 || folders[0].endsWith(".txt")) {
            return "";
        } else {
            return folders[folders.length - 1];
        }
    }

    public @NonNull static String getParentDirectoryName(@NonNull String path) {
        // Remove root dir
        String dirName = path;
        if (dirName.startsWith("/")) {
            dirName = dirName.substring(1);
        }
        if (dirName.endsWith("/")) {
            dirName = dirName.substring(0, dirName.length() - 1);
        }

        // Remove file/dir
        String[] dirs = dirName.split("/");

        if (dirs.length == 1) {
            // Doesn't have parent
            return "";
        }

        // Tested on the whole string, which ends with the last part.
        if (dirName.endsWith(".txt")) {
            // Drop the file name
            dirs = Arrays.copyOfRange(dirs, 0, dirs.length - 1);
        }

        // Get first dir
        if (dirs.length == 0) {
            return "";
        } else {
            return dirs[0];
        }
    }

    /**
     * Generate a filename to use for storing a Note. This will store it in the '.txt' format.
     */
    public @NonNull static String getFilenameFromNoteTitle(@NonNull String noteTitle) {
        // Same cleanup as the notebook buildPath: '/' and '"' are removed and the result is
        // trimmed. " a/b " gives "ab.txt"; a title with nothing left gives ".txt".
        String cleanedTitle = noteTitle;

        // Remove all '/' chars and all '"' chars
        cleanedTitle = cleanedTitle.replace("/", "");
        cleanedTitle = cleanedTitle.replace("\"", "");

        // Trim whitespace
        cleanedTitle = cleanedTitle.trim();

        return cleanedTitle + ".txt";
    }

    /**
     * Generate a Note title from a given path.
     */
    public @NonNull static String getNoteTitleFromPath(@NonNull String path) {
        // replace removes every ".txt", not only the suffix: "/Work/my.txt notes.txt" gives "my
        // notes".
        int index = path.lastIndexOf('/');

        if (index == -1) {
            // Already a title
            return path
                    .replace(".txt", "");
        } else {
            // Strip off directory
            return path
                    .substring(index + 1, path.length())
                    .replace(".txt", "");
        }

    }

    /**
     * Check if the given path refers to a child Notebook.
     */
    public static boolean isChildNotebook(@NonNull String path) {
        return getDirectoriesWithinPath(path).length > 1;
    }

    /**
     * Check if the given filename is a supported picture.
     */
    public static boolean isPictureFile(@NonNull String filename) {
        // Case-sensitive match on the suffix only.
        return filename.endsWith(".jpg");
    }

    /**
     * Check if the given Notebook has been renamed or moved.
     */
    public static boolean isRenamedOrMoved(@NonNull Notebook notebook, @Nullable Notebook parent) {
        // A null or empty stored path means nothing was stored yet, so it never counts as moved.
        // Paths are compared ignoring case, so a change of letter case alone counts as unchanged.
        String oldPath = notebook.getStoredExternalPath();
        String newPath = buildPath(notebook, parent);

        boolean isRenamedOrMoved;
        //noinspection SimplifiableIfStatement
        if (oldPath == null) {
            // This didn't have a previous path
            isRenamedOrMoved = false;
        } else if (oldPath.equals("")) {
            // This didn't have a previous path
            isRenamedOrMoved = false;
        } else {
            isRenamedOrMoved = !newPath.equalsIgnoreCase(oldPath);
        }

        return isRenamedOrMoved;
    }

    /**
     * Check if the given Note has been renamed or moved.
     */
    public static boolean isRenamedOrMoved(@NonNull Notebook notebook, @Nullable Notebook parent, @NonNull Note note) {
        // Same rules as for notebooks, applied to the full note path including ".txt".
        String oldPath = note.getStoredExternalPath();
        String newPath = buildPath(notebook, parent, note);

        boolean isRenamedOrMoved;
        //noinspection SimplifiableIfStatement
        if (oldPath == null) {
            // This didn't have a previous path
            isRenamedOrMoved = false;
        } else if (oldPath.equals("")) {
            // This didn't have a previous path
            isRenamedOrMoved = false;
        } else {
            isRenamedOrMoved = !newPath.equalsIgnoreCase(oldPath);
        }

        return isRenamedOrMoved;
    }

    /**
     * Check if the given path is something we should sync on our side.
     * <p>
     * We support up to 2 levels in notebooks (main notebook + child notebooks).
     */
    public static boolean isSupportedDepth(@NonNull String noteTitle) {
        String title = noteTitle;
        if (title.startsWith("/")) {
            title = title.substring(1);
        }

        if (!title.endsWith(".txt")) {
            title += "/";
        }

        int occurrences = title.length() - title.replace("/", "").length();
        return occurrences <= 2;
    }

    /**
     * Check if the given filename is a supported Note.
     */
    public static boolean isTextFile(@NonNull String filename) {
        // Case-sensitive match on the suffix only.
        return filename.endsWith(".txt");
    }

    /**
     * Only reports; nothing is changed. Returns false at the first disallowed character or shape.
     */
    public static boolean isValidTitle(@NonNull String noteTitle) {
        // Disallow '/' in a note title
        if (noteTitle.contains("/"))
            return false;

        // Windows
        if (noteTitle.contains("\\"))
            return false;
        if (noteTitle.contains("<"))
            return false;
        if (noteTitle.contains(">"))
            return false;
        if (noteTitle.contains(":"))
            return false;
        if (noteTitle.contains("\""))
            return false;
        if (noteTitle.contains("|"))
            return false;
        if (noteTitle.contains("?"))
            return false;
        if (noteTitle.contains("*"))
            return false;

        // ASCII control characters
        if (noteTitle.contains("\n"))
            return false;
        if (noteTitle.contains("\r"))
            return false;
        if (noteTitle.contains("\t"))
            return false;

        // Prevent dot files
        if (noteTitle.startsWith("."))
            return false;
        if (noteTitle.endsWith("."))
            return false;

        // Prevent empty file names
        if (noteTitle.trim().length() == 0)
            return false;

        // Prevent emoji and other code points outside the BMP
        for (int i = 0; i < noteTitle.length(); i++) {
            // Reading every char index is enough: a surrogate pair is caught at its high half,
            // which yields the full code point above 0xFFFF.
            int codePoint = noteTitle.codePointAt(i);
            if (codePoint > 0xFFFF) {
                return false;
            }
        }

        return true;
    }

    /**
     * Cleanup note title for filesystem use.
     *
     * @param noteTitle The title to sanitize.
     * @param fullSanitize Additional cleaning.
     * @return The sanitized title.
     * @throws IllegalTitleException No title could be derived, so it could only contain invalid chars.
     */
    public static String sanitizeTitle(@NonNull String noteTitle, boolean fullSanitize) throws IllegalTitleException {
        // Always applied. With fullSanitize false, only tabs, line breaks and outer whitespace
        // change.
        String cleanedTitle = basicSanitizeTitle(noteTitle);

        if (fullSanitize) {
            // Remove all characters that aren't safe for all file systems
            cleanedTitle = cleanedTitle.replaceAll("/", "");
            cleanedTitle = cleanedTitle.replaceAll("\\\\", "");
            cleanedTitle = cleanedTitle.replaceAll("\\?", "");
            cleanedTitle = cleanedTitle.replaceAll(">", "");
            cleanedTitle = cleanedTitle.replaceAll("<", "");
            cleanedTitle = cleanedTitle.replaceAll(":", "");
            cleanedTitle = cleanedTitle.replaceAll("|", "");
            cleanedTitle = cleanedTitle.replaceAll("\\*", "");
            cleanedTitle = cleanedTitle.replaceAll("\\|", "");

            // Replace " with '
            cleanedTitle = cleanedTitle.replaceAll("\"", "'");

            // Remove leading dots
            while (cleanedTitle.startsWith(".")) {
                // Together with the next loop, "..note." ends as "note".
                cleanedTitle = cleanedTitle.substring(1, cleanedTitle.length());
            }

            // Remove trailing dots
            while (cleanedTitle.endsWith(".")) {
                cleanedTitle = cleanedTitle.substring(0, cleanedTitle.length() - 1);
            }

            // Remove 'bad' UTF-8 chars (4 bytes codes)
            StringBuilder notePartBuilder = new StringBuilder(cleanedTitle.length());
            // i moves by the code point's char count when dropping (2 for a surrogate pair) and by
            // 1 otherwise. A lone surrogate is not above 0xFFFF and is kept.
            for (int i = 0; i < cleanedTitle.length(); ) {
                int currentCodePoint = cleanedTitle.codePointAt(i);

                if (currentCodePoint > 0xFFFF) {
                    // Remove UTF-8 code points with 4 bytes
                    i += Character.charCount(currentCodePoint);
                } else {
                    // Add the code point
                    notePartBuilder.appendCodePoint(currentCodePoint);
                    i++;
                }
            }

            cleanedTitle = notePartBuilder.toString();

            // Trim whitespace
            cleanedTitle = cleanedTitle.trim();
        }

        // Removal can leave only whitespace, hence the second trim. "..." with fullSanitize ends
        // empty and throws here, as does an all-whitespace title in either mode.
        if (cleanedTitle.length() == 0) {
            throw new IllegalTitleException();
        }

        return cleanedTitle;
    }
}
