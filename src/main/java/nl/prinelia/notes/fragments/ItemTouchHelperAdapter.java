package nl.prinelia.notes.fragments;

/**
 * Interface for an adapter for a {@link android.support.v7.widget.RecyclerView.Adapter} to respond to an item
 * swipe (i.e. dismiss) or item move via touch input from a user.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Positions are adapter positions reported by the touch helper.
     */
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
