package nl.prinelia.notes.sync;

/**
 * Defines sync flows for interested listening components.
 */
public interface Syncable {
    /**
     * Perform an automatic sync.
     */
    void performAutoSync();
}
