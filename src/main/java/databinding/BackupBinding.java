/*
 * Inflates the backup sheet and looks up its detail and message texts, progress bar and five
 * action buttons by id, bundling them into one holder of final fields. inflate builds the view and
 * passes it to bind, which does the lookups; bind also works on a view inflated elsewhere.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import nl.prinelia.notes.R;

/**
 * Views of backup (the sheet with one backup's details and actions).
 */
public final class BackupBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView detailView;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final Button importButton;
    public final Button exportButton;
    public final Button uploadButton;
    public final Button shareButton;
    public final Button deleteButton;

    public BackupBinding(LinearLayout rootView, TextView detailView, TextView messageView, ProgressBar progressBar, Button importButton, Button exportButton, Button uploadButton, Button shareButton, Button deleteButton) {
        this.rootView = rootView;
        this.detailView = detailView;
        this.messageView = messageView;
        this.progressBar = progressBar;
        this.importButton = importButton;
        this.exportButton = exportButton;
        this.uploadButton = uploadButton;
        this.shareButton = shareButton;
        this.deleteButton = deleteButton;
    }

    @Override
    public final LinearLayout getRoot() {
        return this.rootView;
    }

    public static BackupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false and added afterwards. This way inflate
        // returns the layout's own root, whereas with true it would return the parent and the cast
        // in bind would fail.
        View root = inflater.inflate(R.layout.backup, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static BackupBinding bind(View root) {
        // A missing id leaves that field null rather than failing. A view of an unexpected type
        // throws ClassCastException at its cast.
        return new BackupBinding(
                (LinearLayout) root,
                (TextView) root.findViewById(R.id.detailView),
                (TextView) root.findViewById(R.id.messageView),
                (ProgressBar) root.findViewById(R.id.progressBar),
                (Button) root.findViewById(R.id.importButton),
                (Button) root.findViewById(R.id.exportButton),
                (Button) root.findViewById(R.id.uploadButton),
                (Button) root.findViewById(R.id.shareButton),
                (Button) root.findViewById(R.id.deleteButton));
    }
}
