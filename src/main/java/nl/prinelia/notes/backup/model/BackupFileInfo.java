/*
 * Abstract base that stores a backup file's name, size and modification time, all fixed once
 * constructed. Subclasses reach the private constructor only through the public one, passing null
 * as the marker.
 */
package nl.prinelia.notes.backup.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BackupFileInfo {

    private final String filename;
    private final long size;
    /**
     * The local subclass stores File.lastModified divided by 1000, which is seconds, and the URI
     * subclass stores 0.
     */
    private final long modifiedUnixTimestamp;

    private BackupFileInfo(String filename, long size, long modifiedUnixTimestamp) {
        this.filename = filename;
        this.size = size;
        this.modifiedUnixTimestamp = modifiedUnixTimestamp;
    }

    public BackupFileInfo(String filename, long size, long modifiedUnixTimestamp, DefaultConstructorMarker marker) {
        this(filename, size, modifiedUnixTimestamp);
    }

    public String getFilename() {
        return filename;
    }

    public long getModifiedUnixTimestamp() {
        return modifiedUnixTimestamp;
    }

    public long getSize() {
        return size;
    }
}
