/*
 * Swipe-to-refresh layout that decides whether a pull may start from a RecyclerView set through
 * setScrollableView, not from its own child.
 */
package nl.prinelia.notes.util.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe refresh layout whose scroll check uses a separately set scrollable view.
 */
public final class MultiChildSwipeRefreshLayout extends SwipeRefreshLayout {

    public RecyclerView scrollableView;

    public MultiChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // With no view set, or a list at offset 0, this returns false and a downward pull starts a
        // refresh; any positive offset lets the list scroll instead.
        return (scrollableView != null && scrollableView.computeVerticalScrollOffset() > 0);
    }

    public final RecyclerView getScrollableView() {
        return scrollableView;
    }

    public final void setScrollableView(RecyclerView view) {
        scrollableView = view;
    }
}
