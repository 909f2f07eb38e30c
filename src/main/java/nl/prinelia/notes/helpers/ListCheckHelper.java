/*
 * Tracks which list item IDs are checked and whether multi-selection (checking mode) is on, and
 * tells a Callbacks listener when the mode starts, ends or the count changes. List state such as
 * the viewed note and search query is read from the presenter. The first check enters checking
 * mode. Unchecking the last item only asks the listener to exit, so the flag stays set until
 * exitCheckingMode or setInCheckingMode(false) runs. The listener is called without null checks,
 * so setListener must supply one before check, uncheck or restore.
 */
package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import nl.prinelia.notes.activities.NotesPresenter;

/**
 * Manage checked items in a list.
 */
public class ListCheckHelper {

    /**
     * The presenter to ask for the list state.
     */
    private NotesPresenter presenter;

    private Callbacks listener;
    /**
     * Kept in the order items were checked, with duplicates not filtered. This same list object is
     * handed out by getCheckedItemIdsList and replaced by restore.
     */
    private ArrayList<Long> checkedItemIds;
    /**
     * True if there's multi-selection of items in the list.
     */
    private boolean checkingMode = false;

    public ListCheckHelper(@NonNull NotesPresenter presenter) {
        this.presenter = presenter;
        checkedItemIds = new ArrayList<>();
    }

    private void enterCheckingMode() {
        if (checkingMode)
            return;

        // The listener is told before the flag flips, and the early return above makes repeat
        // calls silent.
        listener.onEnterCheckingMode();
        checkingMode = true;
    }

    /**
     * Sets the flag without calling the listener, unlike enterCheckingMode and exitCheckingMode.
     */
    public void setInCheckingMode(boolean inCheckingMode) {
        checkingMode = inCheckingMode;
    }

    public void setListener(@Nullable Callbacks listener) {
        this.listener = listener;
    }

    public void check(long itemId) {
        if (!hasCheckedItems()) {
            enterCheckingMode();
        }

        checkedItemIds.add(itemId);

        listener.onCheckingCountChanged();
    }

    public void uncheck(long itemId) {
        // The long is boxed, so this removes the first equal Long rather than an index.
        checkedItemIds.remove(itemId);

        listener.onCheckingCountChanged();

        if (!hasCheckedItems()) {
            listener.onRequestExitCheckingMode();
        }
    }

    public void clearSelection() {
        // Neither notifies the listener nor leaves checking mode.
        checkedItemIds.clear();
    }

    /**
     * Get the currently activated item.
     */
    public long getActivatedItemId() {
        return presenter.getViewingNoteId();
    }

    public int countCheckedItems() {
        return checkedItemIds.size();
    }

    public long[] getCheckedItemIds() {
        long[] ids = new long[checkedItemIds.size()];

        for (int i = 0; i < ids.length; i++) {
            ids[i] = checkedItemIds.get(i);
        }

        return ids;
    }

    public @NonNull ArrayList<Long> getCheckedItemIdsList() {
        return checkedItemIds;
    }

    public boolean hasCheckedItems() {
        return !checkedItemIds.isEmpty();
    }

    /*
    Exit the checking mode.
    */
    public void exitCheckingMode() {
        if (!checkingMode)
            return;

        listener.onExitCheckingMode();
        checkingMode = false;
    }

    public boolean isChecked(long noteId) {
        return checkedItemIds.contains(noteId);
    }

    @Nullable
    public String getSearchTerm() {
        return presenter.getSearchQuery();
    }

    public boolean isMultiColumn() {
        return presenter.isMultiColumn();
    }

    public boolean isSearching() {
        return presenter.isSearching();
    }

    public void restore(@NonNull ArrayList<Long> checkedNoteIds) {
        if (!checkedNoteIds.isEmpty()) {
            // Adopts the caller's list itself rather than a copy; an empty list leaves the current
            // state untouched.
            checkedItemIds = checkedNoteIds;

            enterCheckingMode();
        }
    }

    public interface Callbacks {
        void onEnterCheckingMode();

        void onExitCheckingMode();

        void onRequestExitCheckingMode();

        void onCheckingCountChanged();
    }
}
