package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;

import nl.prinelia.notes.models.Notebook;

/**
 * Helper methods for searching collections.
 */
public class CollectionFinder {

    private CollectionFinder() {
        //Hidden on purpose, this is a util class with static methods only
    }

    /**
     * Find a notebook by its id.
     *
     * @param notebooks The notebooks to search in.
     * @param id        The id.
     * @return The notebook or null.
     */
    public static Notebook findById(@NonNull Notebook[] notebooks, long id) {
        // Returns the first match, so with duplicate ids later notebooks are never found; a null
        // element throws NullPointerException.
        for (Notebook notebook : notebooks) {
            if (notebook.getId() == id) {
                return notebook;
            }
        }

        return null;
    }
}
