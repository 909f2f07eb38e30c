/*
 * Fills a navigation drawer menu from a list of notebooks plus fixed entries, and keeps a
 * MenuEntry per item to map clicks back to a type or notebook. Each selection is forwarded to a
 * MenuItemSelectedListener before the drawer closes. buildMenu must run before any lookup or
 * highlight, since menuEntries starts empty and each find method just logs and returns null on a
 * miss. Only one entry is shown checked at a time, because every highlight path unchecks all
 * entries first. The header's account name view is bound in the constructor and later set by
 * setSyncAccountInfo.
 */
package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import nl.prinelia.notes.R;
import nl.prinelia.notes.models.Notebook;

import timber.log.Timber;

/**
 * Helper class for the navigation drawer contents.
 */
public class NavigationDrawerHelper {

    /**
     * Package-visible so the view binding class can assign it when the header is bound.
     */
    @BindView(R.id.accountName) TextView mAccountName;

    @NonNull private final Menu menu;
    @NonNull private final DrawerLayout drawerLayout;
    @NonNull private final MenuItemSelectedListener listener;
    /**
     * One entry per MenuItem added by buildMenu, in adding order.
     */
    @NonNull private final List<MenuEntry> menuEntries;

    public NavigationDrawerHelper(
        @NonNull DrawerLayout drawerLayout,
        @NonNull NavigationView navigationView,
        @NonNull MenuItemSelectedListener listener) {

        this.drawerLayout = drawerLayout;
        this.menu = navigationView.getMenu();
        this.listener = listener;
        menuEntries = new ArrayList<>(10);

        // menuItemListener is a field initializer, so it is already set when the constructor body
        // reaches here.
        navigationView.setNavigationItemSelectedListener(menuItemListener);

        View header = navigationView.inflateHeaderView(R.layout.drawer_header);
        // Binds against the inflated header, so the account name view must be in
        // R.layout.drawer_header.
        ButterKnife.bind(this, header);
    }

    /**
     * Returns the first entry of that type; a miss is logged at error level and yields null.
     */
    private @Nullable MenuEntry findEntryByType(int menuType) {
        for (MenuEntry menuEntry : menuEntries) {
            if (menuEntry.type == menuType) {
                return menuEntry;
            }
        }

        Timber.e("Couldn't find MenuItem for type %d", menuType);

        return null;
    }

    private @Nullable MenuEntry findEntryByNotebookId(long notebookId) {
        for (MenuEntry menuEntry : menuEntries) {
            // Non-notebook entries have a null notebook and are skipped.
            if (menuEntry.notebook != null && menuEntry.notebook.getId() == notebookId) {
                return menuEntry;
            }
        }

        Timber.e("Couldn't find MenuItem for notebook ID %d", notebookId);

        return null;
    }

    private void uncheckAll() {
        for (MenuEntry menuEntry : menuEntries) {
            menuEntry.menuItem.setChecked(false);
        }
    }

    private void highlightEntry(MenuEntry menuEntry) {
        // Only notebook and trash entries stay highlighted; choosing settings, help, manage
        // notebooks or remove-ad leaves the previous highlight in place.
        if (menuEntry.type == MenuEntry.TYPE_NOTEBOOK || menuEntry.type == MenuEntry.TYPE_TRASH) {
            uncheckAll();

            menuEntry.menuItem.setChecked(true);
        }
    }

    private @Nullable MenuEntry findDefaultEntry() {
        for (MenuEntry menuEntry : menuEntries) {
            if (menuEntry.notebook != null && menuEntry.notebook.isDefault()) {
                return menuEntry;
            }
        }

        Timber.e("Couldn't find the item for the default notebook.");

        return null;
    }

    private @Nullable MenuEntry findEntryByMenuItemId(int menuItemId) {
        for (MenuEntry menuEntry : menuEntries) {
            if (menuEntry.menuItem.getItemId() == menuItemId) {
                return menuEntry;
            }
        }

        Timber.e("Couldn't find MenuItem for menuItem with ID %d", menuItemId);

        return null;
    }

    /**
     * Listener for nav-drawer menu items being selected.
     */
    private NavigationView.OnNavigationItemSelectedListener menuItemListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            final int navDrawableId = menuItem.getItemId();

            // Menu item IDs are the sequential numbers assigned in buildMenu, so this lookup maps
            // the click back to its entry.
            MenuEntry menuEntry = findEntryByMenuItemId(navDrawableId);
            assert menuEntry != null : "MenuItem should be available.";

            // Notebook selected
            if (menuEntry.type == MenuEntry.TYPE_NOTEBOOK) {
                // The notebook is non-null here, because buildMenu sets it for every TYPE_NOTEBOOK
                // entry.
                listener.onNotebookSelected(menuEntry.notebook);
            }

            // Trash selected
            if (menuEntry.type == MenuEntry.TYPE_TRASH) {
                listener.onTrashSelected();
            }

            // Settings
            if (menuEntry.type == MenuEntry.TYPE_SETTINGS) {
                listener.onSettingsSelected();
            }

            // Help
            if (menuEntry.type == MenuEntry.TYPE_HELP) {
                listener.onHelpSelected();
            }

            // Manage notebooks
            if (menuEntry.type == MenuEntry.TYPE_MANAGE_NOTEBOOKS) {
                listener.onManageNotebooksSelected();
            }

            // Remove advertisement
            if (menuEntry.type == MenuEntry.TYPE_REMOVE_AD) {
                listener.onRemoveAdvertisementSelected();
            }

            // Highlight entry
            highlightEntry(menuEntry);

            // Closes the drawer after any selection, and returning true marks the item as handled.
            drawerLayout.closeDrawers();

            return true;
        }
    };

    /**
     * Hide the advertisement entry.
     */
    public void hideAdvertisement() {
        // Removes the remove-ad item by its group, 2, which buildMenu uses only for that entry;
        // its MenuEntry stays in menuEntries until the next buildMenu.
        menu.removeGroup(2);
    }

    /**
     * Highlight the menu item for the Default notebook.
     */
    public void highlightDefaultNotebook() {
        // Picks the first notebook entry whose notebook reports isDefault.
        MenuEntry menuEntry = findDefaultEntry();

        if (menuEntry != null) {
            uncheckAll();

            menuEntry.menuItem.setChecked(true);
        }
    }

    public void highlightNotebook(long notebookId) {
        // If the ID isn't in the menu, the current highlight is left unchanged.
        MenuEntry menuEntry = findEntryByNotebookId(notebookId);
        if (menuEntry != null) {
            uncheckAll();

            menuEntry.menuItem.setChecked(true);
        }
    }

    public void highlightTrash() {
        MenuEntry menuEntry = findEntryByType(MenuEntry.TYPE_TRASH);
        if (menuEntry != null) {
            uncheckAll();

            menuEntry.menuItem.setChecked(true);
        }
    }

    /**
     * Set text for sync account info.
     */
    public void setSyncAccountInfo(@Nullable String accountName, @Nullable String accountQuota) {
        // A null name falls back to the app name string.
        if (accountName != null) {
            mAccountName.setText(accountName);
        } else {
            // Show app name instead
            mAccountName.setText(R.string.app_name);
        }
    }

    /**
     * Content for menu items.
     */
    private static class MenuEntry {
        /**
         * Only equality matters for these codes; each entry type has its own value.
         */
        static final int TYPE_NOTEBOOK = 1;
        static final int TYPE_TRASH = 5;
        static final int TYPE_MANAGE_NOTEBOOKS = 2;
        static final int TYPE_SETTINGS = 3;
        static final int TYPE_HELP = 4;
        static final int TYPE_REMOVE_AD = 6;

        final int type;
        @NonNull
        final MenuItem menuItem;
        /**
         * Set only for TYPE_NOTEBOOK entries; null for trash and the fixed entries.
         */
        @Nullable
        private final Notebook notebook;

        public MenuEntry(int type, @NonNull MenuItem menuItem, @Nullable Notebook notebook) {
            this.type = type;
            this.menuItem = menuItem;
            this.notebook = notebook;
        }
    }

    /**
     * Notebook selected.
     */
    public interface NotebookSelectedListener {
        void onNotebookSelected(@NonNull Notebook notebook);
    }

    /**
     * Get notified on navigation drawer events.
     */
    public interface MenuItemSelectedListener extends NotebookSelectedListener {
        void onSettingsSelected();

        void onHelpSelected();

        void onTrashSelected();

        void onManageNotebooksSelected();

        void onRemoveAdvertisementSelected();
    }

    /**
     * Rebuilds from scratch, and clearing both the menu and menuEntries first keeps the two in
     * step. IDs count up from 0 across every group. For example, with 3 notebooks the notebooks
     * get 0, 1 and 2, trash 3, manage notebooks 4, preferences 5, help 6 and remove-ad 7.
     * Notebooks and trash go in group 0, the fixed entries in group 1 and remove-ad alone in group
     * 2.
     */
    public void buildMenu(@NonNull List<Notebook> notebooks, @NonNull PreferenceHelper preferences) {
        menu.clear();
        menuEntries.clear();

        int nextMenuItemId = 0;
        // Create menu items for user notebooks
        for (Notebook notebook : notebooks) {
            // Notebook titles are used directly as item labels, and order follows the given list.
            MenuItem menuItem = menu.add(0, nextMenuItemId, 0, notebook.getTitle());
            menuEntries.add(new MenuEntry(MenuEntry.TYPE_NOTEBOOK, menuItem, notebook));
            menuItem.setIcon(R.drawable.ic_book_24dp);
            nextMenuItemId++;
        }

        // Trash
        MenuItem menuItem = menu.add(0, nextMenuItemId, 0, R.string.trash);
        menuEntries.add(new MenuEntry(MenuEntry.TYPE_TRASH, menuItem, null));
        menuItem.setIcon(R.drawable.ic_delete_grey);
        nextMenuItemId++;

        // Manage notebooks
        menuItem = menu.add(1, nextMenuItemId, 0, R.string.manage_notebooks);
        menuEntries.add(new MenuEntry(MenuEntry.TYPE_MANAGE_NOTEBOOKS, menuItem, null));
        menuItem.setIcon(R.drawable.ic_my_library_books_24dp);
        nextMenuItemId++;

        // Preferences
        menuItem = menu.add(1, nextMenuItemId, 0, R.string.preferences);
        menuEntries.add(new MenuEntry(MenuEntry.TYPE_SETTINGS, menuItem, null));
        menuItem.setIcon(R.drawable.ic_settings_light);
        nextMenuItemId++;

        // Help
        menuItem = menu.add(1, nextMenuItemId, 0, R.string.help);
        menuEntries.add(new MenuEntry(MenuEntry.TYPE_HELP, menuItem, null));
        menuItem.setIcon(R.drawable.ic_help_white);
        nextMenuItemId++;

        // The remove-ad entry is added only when preferences don't report the donation version.
        if (!preferences.isDonationVersion()) {
            // Disable ad
            menuItem = menu.add(2, nextMenuItemId, 0, R.string.disable_ad);
            menuEntries.add(new MenuEntry(MenuEntry.TYPE_REMOVE_AD, menuItem, null));
            menuItem.setIcon(R.drawable.ic_card_membership_black_24dp);
        }
    }
}
