/*
 * Holds one entry of the backup file chooser list: a name, description, path, optional
 * last-modified date and directory flag. Entries are ordered by name, so a list of them can be
 * sorted alphabetically.
 */
package nl.prinelia.notes.backup;

import android.support.annotation.NonNull;

import java.util.Date;

public class BackupFileChooserOption implements Comparable<BackupFileChooserOption> {
    private Date lastModifiedDate;
    private boolean directory = false;
    private String name;
    private String description;
    private String path;

    public BackupFileChooserOption(String name, String description, String path,
                                   Date lastModifiedDate, boolean directory) {
        this.name = name;
        this.description = description;
        this.path = path;
        this.lastModifiedDate = lastModifiedDate;
        this.directory = directory;
    }

    public BackupFileChooserOption(String name, String description, String path, boolean directory) {
        // Entries built this way have a null last-modified date, so callers of getLastModifiedDate
        // must handle null.
        this(name, description, path, null, directory);
    }

    @Override
    public int compareTo(@NonNull BackupFileChooserOption o) {
        // Ordering ignores case, so Backup sorts before notes. A null name on this side throws
        // IllegalArgumentException, and a null name on the other side makes compareToIgnoreCase
        // throw.
        if (this.name != null) {
            return this.name.compareToIgnoreCase((o).getName());
        } else {
            throw new IllegalArgumentException();
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }
}
