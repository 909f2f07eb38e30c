/*
 * Drawer menu listing notebooks, a trash entry, the manage, preferences and help entries and, when
 * ads are on, an ad-removal entry. populateMenu rebuilds the Android menu together with a parallel
 * list of NavigationItem records whose positions equal the menu item ids. A selection is looked up
 * in that list by id and passed to every registered NavigationListener. Only notebook and trash
 * entries stay checked, either when picked or when checkSelectedItem applies showingTrash and
 * selectedNotebookId. setDrawerLayout must be called before any item is selected, because each
 * selection closes the drawer.
 */
package nl.prinelia.notes.notes.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.notes.core.model.Notebook;
import app.notes.core.model.navigation.NavigationItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import nl.prinelia.notes.R;

/**
 * Navigation view for the main notes screen.
 * Shows a list of notebooks and additional options.
 */
public final class NotesNavigationView extends NavigationView implements
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Each registered listener receives the one callback that matches the chosen entry's type.
     */
    public interface NavigationListener {
        void onManageNotebooks();

        void onPreferences();

        void onTrashSelected();

        void onDisableAds();

        void onNotebookSelected(Notebook notebook);

        void onHelp();
    }

    public DrawerLayout drawerLayout;
    /**
     * Parallel to the menu: the entry at index i holds the menu item whose id is i, its type code
     * and, for notebook entries only, the notebook.
     */
    public List<NavigationItem> menuItems = CollectionsKt.emptyList();
    public final List<NavigationListener> listeners = new ArrayList<>();
    /**
     * Read only by checkSelectedItem, together with selectedNotebookId, to decide which entry gets
     * checked; trash wins over the notebook id.
     */
    public boolean showingTrash;
    public long selectedNotebookId;

    public NotesNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setNavigationItemSelectedListener(this);
        // Builds the fixed entries straight away, so trash, manage, preferences and help are
        // present before any notebooks arrive.
        populateMenu(CollectionsKt.emptyList(), false);
        inflateHeaderView(R.layout.drawer_header);
    }

    /**
     * Replace the notebooks shown on this view.
     */
    public final void populateMenu(List<Notebook> notebooks, boolean adsEnabled) {
        Intrinsics.checkParameterIsNotNull(notebooks, "notebooks");

        getMenu().clear();
        // Emptied first so the list never points at items that menu.clear() has just removed while
        // the new list is built.
        menuItems = CollectionsKt.emptyList();

        List<NavigationItem> newMenuItems = new ArrayList<>();
        MenuItem menuItem;

        for (Notebook notebook : notebooks) {
            // Ids come from the running list size, so each id equals the entry's index. With two
            // notebooks, the notebooks get 0 and 1, trash 2, manage 3, preferences 4, help 5 and
            // the ad entry 6.
            menuItem = getMenu().add(0, newMenuItems.size(), 0, notebook.name).setIcon(R.drawable.ic_notebook_thicker_outline);
            Intrinsics.checkExpressionValueIsNotNull(menuItem, "item");
            newMenuItems.add(new NavigationItem(1, menuItem, notebook));
        }

        menuItem = getMenu().add(0, newMenuItems.size(), 0, R.string.trash);
        Intrinsics.checkExpressionValueIsNotNull(menuItem, "trashItem");
        newMenuItems.add(new NavigationItem(5, menuItem, null));
        menuItem.setIcon(R.drawable.ic_trash_can_outline);

        // Group 1 keeps these actions apart from group 0, which holds the notebooks and trash; the
        // ad entry goes into its own group 2.
        menuItem = getMenu().add(1, newMenuItems.size(), 0, R.string.manage_notebooks);
        Intrinsics.checkExpressionValueIsNotNull(menuItem, "manageItem");
        newMenuItems.add(new NavigationItem(2, menuItem, null));
        menuItem.setIcon(R.drawable.ic_notebook_thicker_outline);

        menuItem = getMenu().add(1, newMenuItems.size(), 0, R.string.preferences);
        Intrinsics.checkExpressionValueIsNotNull(menuItem, "settingsItem");
        newMenuItems.add(new NavigationItem(3, menuItem, null));
        menuItem.setIcon(R.drawable.ic_settings_outline);

        menuItem = getMenu().add(1, newMenuItems.size(), 0, R.string.help);
        Intrinsics.checkExpressionValueIsNotNull(menuItem, "helpItem");
        newMenuItems.add(new NavigationItem(4, menuItem, null));
        menuItem.setIcon(R.drawable.ic_help_circle_outline);

        if (adsEnabled) {
            menuItem = getMenu().add(2, newMenuItems.size(), 0, R.string.disable_ad);
            Intrinsics.checkExpressionValueIsNotNull(menuItem, "removeAdItem");
            newMenuItems.add(new NavigationItem(6, menuItem, null));
            menuItem.setIcon(R.drawable.ic_card_membership_black_24dp);
        }

        menuItems = newMenuItems;
        // Newly added items start unchecked, so the current notebook or trash selection is applied
        // again to the rebuilt menu.
        checkSelectedItem();
    }

    public final void checkSelectedItem() {
        NavigationItem selectedItem = null;

        if (showingTrash) {
            // Trash is currently shown: find the matching menu item
            for (NavigationItem item : menuItems) {
                if (item.type == 5) {
                    selectedItem = item;
                    break;
                }
            }
        } else {
            // Find the menu item of the selected notebook
            final long selectedId = selectedNotebookId;
            for (NavigationItem item : menuItems) {
                Notebook notebook = item.notebook;
                if (notebook != null && notebook.id == selectedId) {
                    selectedItem = item;
                    break;
                }
            }
        }

        // Apply selection
        if (selectedItem != null) {
            // Reached only when an entry matches. If none does, for example when the selected
            // notebook id is no longer listed, no item is checked or unchecked.
            uncheckAllItems();
            selectedItem.menuItem.setChecked(true);
        }
    }

    public final void uncheckAllItems() {
        for (NavigationItem item : menuItems) {
            item.menuItem.setChecked(false);
        }
    }

    public final DrawerLayout getDrawerLayout() {
        // Throws the uninitialized-property exception when setDrawerLayout has not been called
        // yet.
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout != null) {
            return drawerLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
        throw null;
    }

    public final void setDrawerLayout(DrawerLayout drawerLayout) {
        Intrinsics.checkParameterIsNotNull(drawerLayout, "<set-?>");
        this.drawerLayout = drawerLayout;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");

        final int itemId = menuItem.getItemId();
        NavigationItem selectedItem = null;
        // Ids equal list positions, but the lookup still scans by id and stops at the first match.
        for (NavigationItem item : menuItems) {
            if (item.menuItem.getItemId() == itemId) {
                selectedItem = item;
                break;
            }
        }
        if (selectedItem == null) {
            // An id missing from menuItems means the menu and the list have fallen out of sync.
            throw new IllegalStateException("MenuItem should be available".toString());
        }

        // Type codes: 1 notebook, 5 trash, 2 manage notebooks, 3 preferences, 4 help, 6 remove ad.
        // Listeners are called in the order they were added.
        switch (selectedItem.type) {
            case 1: // Notebook
                for (NavigationListener listener : listeners) {
                    listener.onNotebookSelected(selectedItem.notebook);
                }
                break;
            case 5: // Trash
                for (NavigationListener listener : listeners) {
                    listener.onTrashSelected();
                }
                break;
            case 2: // Manage notebooks
                for (NavigationListener listener : listeners) {
                    listener.onManageNotebooks();
                }
                break;
            case 3: // Preferences
                for (NavigationListener listener : listeners) {
                    listener.onPreferences();
                }
                break;
            case 4: // Help
                for (NavigationListener listener : listeners) {
                    listener.onHelp();
                }
                break;
            case 6: // Remove ad
                for (NavigationListener listener : listeners) {
                    listener.onDisableAds();
                }
                break;
            default:
                // No action
        }

        // Update item selection
        if (selectedItem.type == 1 ||
                selectedItem.type == 5
        ) {
            // Only destinations, meaning a notebook or the trash, become checked; actions such as
            // preferences leave the current check where it is.
            uncheckAllItems();
            selectedItem.menuItem.setChecked(true);
        }

        // Reads the field directly, so setDrawerLayout must have been called before any selection.
        drawerLayout.closeDrawers();

        return true;
    }
}
