/*
 * Holds the views of the encryption keys screen: a content view, an add button and a list under a
 * root layout. It is filled only through the constructor and does no inflating or id lookups of
 * its own.
 */
package common;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nl.prinelia.notes.util.views.ContentView;

/**
 * Views of activity_encryption_keys.
 */
public final class EncryptionKeyBinding implements ViewBinding {
    /**
     * All four fields are final, so a binding keeps the same views for its whole life.
     */
    public final RelativeLayout rootView;
    public final ContentView contentView;
    public final FloatingActionButton fabAdd;
    public final RecyclerView recycler;

    public EncryptionKeyBinding(RelativeLayout rootView, ContentView contentView, FloatingActionButton fabAdd, RecyclerView recycler) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.fabAdd = fabAdd;
        this.recycler = recycler;
    }

    @Override
    public final RelativeLayout getRoot() {
        return this.rootView;
    }
}
