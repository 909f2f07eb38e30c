/*
 * Holds the unlock-key dialog's root, key id text and password field, so callers use them without
 * their own view lookups.
 */
package nl.prinelia.notes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import nl.prinelia.notes.R;

/**
 * Views of dialog_unlock_key.
 */
public final class DialogUnlockKeyBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView keyIdText;
    public final EditText passwordEdit;

    public DialogUnlockKeyBinding(LinearLayout rootView, TextView keyIdText, EditText passwordEdit) {
        this.rootView = rootView;
        this.keyIdText = keyIdText;
        this.passwordEdit = passwordEdit;
    }

    @Override
    public final LinearLayout getRoot() {
        return this.rootView;
    }

    public static DialogUnlockKeyBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToRoot false, the view is returned detached, and its caller
        // attaches it.
        View root = inflater.inflate(R.layout.dialog_unlock_key, null, false);
        // The root must be a LinearLayout or the cast throws; the two children are found by id
        // under it.
        return new DialogUnlockKeyBinding((LinearLayout) root, root.findViewById(R.id.key_id_text), root.findViewById(R.id.password_edit));
    }
}
