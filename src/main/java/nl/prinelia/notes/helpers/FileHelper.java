package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helper for file related actions.
 */
public class FileHelper {

    //This class is a utility class, we can't instantiate it
    private FileHelper() {}


    /**
     * Get file contents as string.
     *
     * @param f The file.
     * @return File contents.
     * @throws IOException When we can't read the file.
     */
    public static String getStringFromFile(@NonNull File f) throws IOException {
        String result;

        // The stream is handed to getStringFromInputStream, whose reader closes it after a full
        // read; it is also closed here when reading fails partway.
        FileInputStream inputStream = new FileInputStream(f);
        try {
            result = getStringFromInputStream(inputStream);
        } finally {
            inputStream.close();
        }

        return result;
    }


    /**
     * Get stream contents as string.
     *
     * @param inputStream The input stream.
     * @return Stream contents.
     * @throws IOException When we can't read the stream.
     */
    @NonNull
    public static String getStringFromInputStream(@NonNull InputStream inputStream) throws IOException {
        String result;

        StringBuilder bob = new StringBuilder();
        // Bytes are always decoded as UTF-8, whatever the platform default.
        BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        boolean first = true;

        //Loop through lines
        while ((line = bReader.readLine()) != null) {
            if (!first) {
                bob.append("\n");
            }
            bob.append(line);

            first = false;
        }

        //Close reader, we don't need it anymore
        bReader.close();

        //Get total text
        result = bob.toString();

        return result;
    }


    /**
     * Import note text containing newline characters and return them in a usable format.
     *
     * @param text Text to import.
     * @return Formatted text.
     */
    public static String importNewlines(String text) {
        // Only \r\n pairs change, and lone \r or \n stay; e.g. with a "\n" separator, "a\r\nb"
        // becomes "a\nb".
        return text.replace("\r\n", System.getProperty("line.separator"));
    }


    /**
     * Export note text to a format that works for all newlines.
     *
     * @param text Text to export.
     * @return Formatted text.
     */
    public static String exportNewlines(String text) {
        // Every separator becomes \r\n, e.g. "a\nb" becomes "a\r\nb" where the separator is "\n".
        return text.replace(System.getProperty("line.separator"), "\r\n");
    }
}
