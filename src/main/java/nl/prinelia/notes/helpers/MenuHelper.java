package nl.prinelia.notes.helpers;

import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Helper methods for Android Menus.
 */
public final class MenuHelper {

    private MenuHelper() {
        //Hidden on purpose, this is a util class with static methods only.
    }

    /**
     * Set visibility of all items in a given menu.
     *
     * @param menu    The menu to modify.
     * @param visible Set the items visibility.
     */
    private static void setItemsVisible(@NonNull final Menu menu, final boolean visible) {
        // Only this menu's own items are changed; items inside their submenus keep their
        // visibility. An empty menu is left as is.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(visible);
        }
    }

    /**
     * Hide all items in given menu.
     *
     * @param menu The menu to hide items from.
     */
    public static void hideAllItems(@NonNull final Menu menu) {
        setItemsVisible(menu, false);
    }

    /**
     * Show all items in given menu.
     *
     * @param menu The menu to show items from.
     */
    public static void showAllItems(@NonNull final Menu menu) {
        setItemsVisible(menu, true);
    }
}
