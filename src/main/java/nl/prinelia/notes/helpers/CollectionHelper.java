package nl.prinelia.notes.helpers;

/**
 * Helper for working with collections of data.
 */
public class CollectionHelper {

    //This class can't be instantiated
    private CollectionHelper() {}

    /**
     * Convert a long[] to a Long[] instance.
     * @param points    Collection of values to convert.
     * @return          Converted array.
     */
    public static Long[] asArray(long[] points) {
        // Boxes each value. Empty input gives an empty array, and null input throws.
        Long[] result = new Long[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = points[i];
        }

        return result;
    }
}
