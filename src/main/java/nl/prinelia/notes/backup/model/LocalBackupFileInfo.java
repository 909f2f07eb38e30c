package nl.prinelia.notes.backup.model;

import java.io.File;

/**
 * Information about a local file on the device's file system.
 */
public final class LocalBackupFileInfo extends BackupFileInfo {

    private final File file;

    public LocalBackupFileInfo(File file) {
        // lastModified() is in milliseconds; integer division truncates to whole seconds.
        super(file.getName(), file.length(), file.lastModified() / 1000L, null);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
