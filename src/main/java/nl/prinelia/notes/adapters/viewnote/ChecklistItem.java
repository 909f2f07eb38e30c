/*
 * Holds one checklist entry: its text, its checked state and a read-only flag. The text is fixed
 * at construction, and the two flags can only be changed from within this package, read-only by
 * the adapter and checked by the row holder.
 */
package nl.prinelia.notes.adapters.viewnote;

import android.support.annotation.NonNull;

/**
 * Model for list item in note.
 */
public class ChecklistItem {

    @NonNull
    private String text;

    private boolean checked;

    private boolean readOnly;

    boolean isReadOnly() {
        return readOnly;
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public ChecklistItem(@NonNull String text) {
        this.text = text;
    }

    public ChecklistItem(@NonNull String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    @NonNull
    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }
}
