/*
 * Exposes one permission name as a string constant nested under a permission class.
 */
package nl.prinelia.notes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "nl.example.notes.permission.C2D_MESSAGE";
    }
}
