/*
 * Decides whether a pull-to-refresh may start by asking one RecyclerView, set through
 * setScrollableView, instead of the layout's direct child.
 */
package nl.prinelia.notes.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that can handle multiple scrollable children.
 */
public class MultiChildSwipeRefreshLayout extends SwipeRefreshLayout {

    private RecyclerView scrollableView;

    public MultiChildSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollableView != null) {
            // Refresh can start only when the list is at its top (offset 0). With no view set,
            // this returns false, so refresh is always allowed.
            return scrollableView.computeVerticalScrollOffset() > 0;
        }
        return false;
    }

    public void setScrollableView(RecyclerView scrollableView) {
        this.scrollableView = scrollableView;
    }

}
