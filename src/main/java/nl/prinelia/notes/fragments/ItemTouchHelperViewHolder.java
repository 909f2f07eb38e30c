package nl.prinelia.notes.fragments;

/**
 * Implemented by view holders that change appearance while dragged or swiped. onItemClear undoes
 * what onItemSelected set.
 */
public interface ItemTouchHelperViewHolder {
	
	/**
     * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} first registers an item as being moved or swiped.
     * Implementations should update the item view to indicate it's active state.
     */
    void onItemSelected();

    /**
     * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} has completed the move or swipe, and the active 
     * item state should be cleared.
     */
    void onItemClear();
}
