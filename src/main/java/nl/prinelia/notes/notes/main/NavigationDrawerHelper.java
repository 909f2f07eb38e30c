/*
 * Builds the navigation drawer's menu from a notebook list and the app settings, and routes taps
 * on its entries to a DrawerListener. updateMenu rebuilds the menu and the drawerItems list
 * together, pairing each menu entry with a type tag and, for notebooks, its Notebook; every lookup
 * and check-state helper scans that list. A tap is resolved by menu item id, dispatched by type,
 * highlighted if it is a notebook or trash, and then the drawer closes. The header's account label
 * is bound by ButterKnife in the constructor, so setAccountName works right after construction.
 */
package nl.prinelia.notes.notes.main;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import nl.prinelia.notes.R;
import nl.prinelia.notes.notes.Notebook;
import nl.prinelia.notes.settings.AppSettings;
import timber.log.Timber;

/**
 * Controls the drawer navigation.
 */
public class NavigationDrawerHelper {

    /* UI bindings - header */
    @BindView(R.id.accountName)
    TextView mAccountName;

    /** In-app drawer actions. */
    public interface DrawerListener extends NavigationDrawerHelper.NotebookSelectionListener {
        @Override
        void onNotebookSelected(Notebook notebook);

        void onTrashSelected();
        void onManageNotebooksSelected();
        void onPreferencesSelected();
        void onHelpSelected();
        void onDisableAdsSelected();
    }
    /**
     * Narrower callback for notebook picks alone; DrawerListener extends it, so a DrawerListener
     * can be passed wherever only notebook selection is needed.
     */
    public interface NotebookSelectionListener {
        void onNotebookSelected(Notebook notebook);
    }
    private final DrawerLayout drawerLayout;

    private final Menu menu;
    private final DrawerListener listener;
    /**
     * Kept in step with menu: both are cleared and refilled together in updateMenu, so menu item
     * ids always map back to an entry here; empty until updateMenu first runs.
     */
    private final List<DrawerItem> drawerItems;

    /** Launch things after drawer item selection. */
    private NavigationView.OnNavigationItemSelectedListener itemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            int menuItemId = menuItem.getItemId();
            DrawerItem drawerItem = findItemByMenuId(menuItemId);
            // Ids come only from updateMenu, which adds an entry here for every menu item it
            // creates, so a tapped item has a match.
            assert drawerItem != null : "MenuItem should be available.";

            // Type values are distinct, so at most one of these branches fires per tap.
            if (drawerItem.type == DrawerItem.NOTEBOOK) {
                listener.onNotebookSelected(drawerItem.notebook);
            }
            if (drawerItem.type == DrawerItem.TRASH) {
                listener.onTrashSelected();
            }
            if (drawerItem.type == DrawerItem.SETTINGS) {
                listener.onPreferencesSelected();
            }
            if (drawerItem.type == DrawerItem.HELP) {
                listener.onHelpSelected();
            }
            if (drawerItem.type == DrawerItem.MANAGE_NOTEBOOKS) {
                listener.onManageNotebooksSelected();
            }
            if (drawerItem.type == DrawerItem.DISABLE_ADS) {
                listener.onDisableAdsSelected();
            }

            // Runs after dispatch; only notebook and trash become highlighted, while actions such
            // as preferences leave the previous highlight in place.
            checkItem(drawerItem);
            drawerLayout.closeDrawers();

            // Returning true tells NavigationView the selection was handled.
            return true;
        }
    };

    /** Represents a single item in the drawer. */
    private static class DrawerItem {
        private static final int NOTEBOOK = 1;
        private static final int MANAGE_NOTEBOOKS = 2;
        private static final int SETTINGS = 3;
        private static final int HELP = 4;
        private static final int TRASH = 5;
        private static final int DISABLE_ADS = 6;

        private final int type;
        private final MenuItem menuItem;

        /**
         * Set only for NOTEBOOK entries and null for all other types, which findItemByNotebookId
         * relies on.
         */
        @Nullable
        private final Notebook notebook;

        public DrawerItem(int type, MenuItem menuItem, @Nullable Notebook notebook) {
            this.type = type;
            this.menuItem = menuItem;
            this.notebook = notebook;
        }
    }

    public NavigationDrawerHelper(DrawerLayout drawerLayout, NavigationView navigationView,
                                  DrawerListener listener) {
        this.drawerLayout = drawerLayout;
        this.menu = navigationView.getMenu();
        this.listener = listener;
        this.drawerItems = new ArrayList<>(10);
        // The listener is attached before any items exist; taps only arrive once updateMenu has
        // filled the menu.
        navigationView.setNavigationItemSelectedListener(itemSelectedListener);

        // Bind UI header
        View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
        // Fills mAccountName from the inflated header; setAccountName depends on this having run.
        ButterKnife.bind(this, headerView);
    }

    @Nullable
    private DrawerItem findItemByType(int type) {
        // Returns the first match; each updateMenu run adds one TRASH entry, so selectTrash finds
        // that one.
        for (DrawerItem m : drawerItems) {
            if (m.type == type) {
                return m;
            }
        }

        Timber.e("Couldn't find MenuItem for type %d", type);
        return null;
    }

    private void checkItem(DrawerItem item) {
        // Only support checking notebook or trash
        if (item.type == DrawerItem.NOTEBOOK || item.type == DrawerItem.TRASH) {
            // Clearing all entries first leaves exactly one item checked.
            uncheckAll();
            item.menuItem.setChecked(true);
        }
    }

    @Nullable
    private DrawerItem findItemByMenuId(int menuItemId) {
        for (DrawerItem m : drawerItems) {
            if (m.menuItem.getItemId() == menuItemId) {
                return m;
            }
        }

        Timber.e("Couldn't find MenuItem for menuItem with ID %d", menuItemId);
        return null;
    }

    @Nullable
    private DrawerItem findItemByNotebookId(long notebookId) {
        for (DrawerItem m : drawerItems) {
            // The null check skips trash and action entries, which carry no notebook.
            if (m.notebook != null && m.notebook.getId() == notebookId) {
                return m;
            }
        }

        Timber.e("Couldn't find MenuItem for notebook ID %d", notebookId);
        return null;
    }

    /** Set all drawer items to unchecked. */
    private void uncheckAll() {
        for (DrawerItem m : drawerItems) {
            m.menuItem.setChecked(false);
        }
    }

    /**
     * Moves the highlight to trash without notifying the listener or closing the drawer; if no
     * trash entry exists yet, the lookup logs an error and nothing changes.
     */
    public void selectTrash() {
        DrawerItem menuItem = findItemByType(DrawerItem.TRASH);

        if (menuItem != null) {
            uncheckAll();
            menuItem.menuItem.setChecked(true);
        }
    }

    /**
     * Same as selectTrash but for a notebook id; an id not in the current menu is logged and
     * leaves the highlight unchanged.
     */
    public void selectNotebook(long notebookId) {
        DrawerItem menuItem = findItemByNotebookId(notebookId);

        if (menuItem != null) {
            uncheckAll();
            menuItem.menuItem.setChecked(true);
        }
    }

    /**
     * The email argument is not used; a null name shows the app name instead.
     */
    public void setAccountName(@Nullable String name, @Nullable String email) {
        if (name != null) {
            mAccountName.setText(name);
        } else {
            mAccountName.setText(R.string.app_name);
        }
    }

    /** Build menu items from notebooks. */
    public void updateMenu(List<Notebook> notebooks, AppSettings settings) {
        // Clearing both keeps ids and entries matched, but it also drops the checked state, so
        // callers re-select afterwards.
        menu.clear();
        drawerItems.clear();

        // Notebooks
        int index = 0;
        // Ids run from 0 in insertion order: with 3 notebooks they get 0 to 2, trash 3, manage
        // notebooks 4, preferences 5, help 6 and disable ads 7.
        for (Notebook nb : notebooks) {
            MenuItem menuItem = menu.add(0, index, Menu.NONE, nb.getTitle());
            drawerItems.add(new DrawerItem(DrawerItem.NOTEBOOK, menuItem, nb));
            menuItem.setIcon(R.drawable.ic_book_24dp);
            index++;
        }

        // Trash
        MenuItem trashItem = menu.add(0, index++, Menu.NONE, R.string.trash);
        drawerItems.add(new DrawerItem(DrawerItem.TRASH, trashItem, null));
        trashItem.setIcon(R.drawable.ic_delete_grey);

        // Misc. items
        MenuItem itemItem = menu.add(1, index++, Menu.NONE, R.string.manage_notebooks);
        // Notebooks and trash use group 0, these actions group 1 and disable ads group 2, placing
        // them in separate menu sections.
        drawerItems.add(new DrawerItem(DrawerItem.MANAGE_NOTEBOOKS, itemItem, null));
        itemItem.setIcon(R.drawable.ic_my_library_books_24dp);

        MenuItem settingsItem = menu.add(1, index++, Menu.NONE, R.string.preferences);
        drawerItems.add(new DrawerItem(DrawerItem.SETTINGS, settingsItem, null));
        settingsItem.setIcon(R.drawable.ic_settings_light);

        MenuItem helpItem = menu.add(1, index++, Menu.NONE, R.string.help);
        drawerItems.add(new DrawerItem(DrawerItem.HELP, helpItem, null));
        helpItem.setIcon(R.drawable.ic_help_white);

        // Disable ads
        if (!settings.isAdFree()) {
            // Added only when the user is not ad-free; it uses index without incrementing because
            // it is the last item.
            MenuItem disableItem = menu.add(2, index, Menu.NONE, R.string.disable_ad);
            drawerItems.add(new DrawerItem(DrawerItem.DISABLE_ADS, disableItem, null));
            disableItem.setIcon(R.drawable.ic_card_membership_black_24dp);
        }
    }
}
