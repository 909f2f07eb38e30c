/*
 * Undo and redo state with the feature flag off: both queries report false, undo and redo do
 * nothing, and the fragment manager is ignored.
 */
package nl.prinelia.notes.helpers;

import android.app.FragmentManager;
import android.support.annotation.NonNull;

public class UndoHelper {
    public static final boolean FEATURE_ENABLED = false;

    public UndoHelper(@NonNull FragmentManager fragmentManager) {}

    public boolean canRedo() {
        return false;
    }

    public boolean canUndo() {
        return false;
    }

    public void redo() {}

    public void undo() {}
}
