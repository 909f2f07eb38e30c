/*
 * Fills the notes screen's drawer, navigation view and floating action menu fields from a root
 * view, and also reads the multi_column_layout boolean resource into the activity. unbind nulls
 * the three view fields but leaves mMultiColumn unchanged.
 */
package nl.prinelia.notes.activities;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;

import nl.prinelia.notes.R;

public class NotesActivity_ViewBinding implements Unbinder {
    private NotesActivity target;

    @UiThread
    public NotesActivity_ViewBinding(NotesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NotesActivity_ViewBinding(NotesActivity target, View source) {
        this.target = target;

        target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
        target.mFabMenu = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabMenu'", FloatingActionMenu.class);
        Context context = source.getContext();
        // The value comes from the source view's context resources, so it follows whichever
        // resource qualifiers match the current configuration. For example, it can be true on
        // larger screens if the resources define a different value there.
        target.mMultiColumn = context.getResources().getBoolean(R.bool.multi_column_layout);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDrawer = null;
        target.mNavigationView = null;
        target.mFabMenu = null;
    }
}
