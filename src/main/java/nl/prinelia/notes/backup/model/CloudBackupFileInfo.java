/*
 * Adds a service-side identifier to the common backup file name, size and time.
 */
package nl.prinelia.notes.backup.model;

/**
 * Information about a cloud service backup file.
 */
public final class CloudBackupFileInfo extends BackupFileInfo{

    private final String externalId;

    /**
     * Size is the last argument here but the second one in the superclass constructor.
     */
    public CloudBackupFileInfo(String filename, long modifiedUnixTimestamp, String externalId, long size) {
        super(filename, size, modifiedUnixTimestamp, null);
        this.externalId = externalId;
    }

    public String getExternalId() {
        return externalId;
    }
}
