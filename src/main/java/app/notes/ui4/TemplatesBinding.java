/*
 * Holds the views of the templates screen: the root RelativeLayout, a ContentView for the screen's
 * state, the add button and the RecyclerView of templates. The constructor only stores the
 * references it is given.
 */
package app.notes.ui4;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nl.prinelia.notes.util.views.ContentView;

/**
 * Views of the templates screen's layout.
 */
public final class TemplatesBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final ContentView stateView;
    public final FloatingActionButton fabAdd;
    public final RecyclerView recycler;

    public TemplatesBinding(RelativeLayout rootView, ContentView stateView, FloatingActionButton fabAdd, RecyclerView recycler) {
        this.rootView = rootView;
        this.stateView = stateView;
        this.fabAdd = fabAdd;
        this.recycler = recycler;
    }

    /**
     * Returns the root view, as ViewBinding requires.
     */
    @Override
    public final RelativeLayout getRoot() {
        return this.rootView;
    }
}
