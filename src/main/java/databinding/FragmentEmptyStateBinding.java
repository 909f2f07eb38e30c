/*
 * Inflates the empty-state page, whose whole layout is a single EmptyView, and wraps it as a
 * binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import nl.prinelia.notes.R;
import nl.prinelia.notes.util.views.EmptyView;

/**
 * Views of fragment_empty_state (app.migration.ui.EmptyStateFragment: one empty view filling the page).
 */
public final class FragmentEmptyStateBinding implements ViewBinding {
    public final EmptyView rootView;
    public final EmptyView emptyView;

    public FragmentEmptyStateBinding(EmptyView rootView) {
        this.rootView = rootView;
        // The layout's root is the empty view itself, so both fields hold the same object.
        this.emptyView = rootView;
    }

    @Override
    public final EmptyView getRoot() {
        return this.rootView;
    }

    public static FragmentEmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The view is never attached here: parent only supplies layout parameters, and the caller
        // must add the returned root itself.
        return new FragmentEmptyStateBinding((EmptyView) inflater.inflate(R.layout.fragment_empty_state, parent, false));
    }
}
