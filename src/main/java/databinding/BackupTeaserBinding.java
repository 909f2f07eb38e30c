package databinding;

import android.view.View;

/**
 * Views of backup_teaser the teaser dialog uses: c is the later button, d the open button, f the
 * last backup line.
 */
public final class BackupTeaserBinding {
    public View c;
    public View d;
    public View f;
}
