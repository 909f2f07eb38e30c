/*
 * Checked exception signalling that a feature needs the pro version.
 */
package nl.prinelia.notes.monetization;

public final class ProVersionRequiredException extends Exception {
    public ProVersionRequiredException() {
        super("This feature requires the pro (donation) version");
    }
}
