/*
 * Keeps only the pager's current fragment resumed and showing its menu, and caps every other added
 * fragment in the adapter's map at STARTED. It returns early when the fragment manager's O() is
 * true, while the pager is scrolling, when there are no fragments or no SyncStep values, when the
 * position is past the last step, or when the position is already selected and force is false. All
 * lifecycle changes go into one transaction, committed at once, and then each fragment's callback
 * list is handed to ObserverRegistry.
 */
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import app.sync.ui.SyncFragmentAdapter;
import app.sync.ui.SyncStep;
import collection.LongSparseArray;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import observers.ObserverRegistry;

// PagerSpanSync.syncFragments (Java), moved out of PagerSpanSync.java: it is FragmentStateAdapter's
// FragmentMaxLifecycleEnforcer.updateFragmentMaxLifecycle, reading the adapter's private fragment
// map and event dispatcher (the callbacks loop ends in the shrinker's throwing helper
// com.dropbox.core.v2.teamlog.a_2.w); public API cannot reach them. Nothing calls syncFragments.

    public void syncFragments(boolean force) {
        SyncFragmentAdapter controller = (SyncFragmentAdapter) this.stateHolder;
        if (controller.fragmentManager.O()) return;

        ViewPager2 pager = (ViewPager2) this.pager;
        if (pager.getScrollState() != 0) return;

        LongSparseArray fragments = controller.fragments;
        if (fragments.isEmpty() || SyncStep.values().length == 0) return;

        int currentPos = pager.getCurrentItem();
        if (currentPos >= SyncStep.values().length) return;

        // The pager position is used directly as the fragment key, so position 2 looks up key 2L
        // in the map.
        long currentId = (long) currentPos;
        if (currentId == this.selectedItemId && !force) return;

        Fragment currentFragment = (Fragment) fragments.get(currentId);
        if (currentFragment == null || !currentFragment.isAdded()) return;

        // Recording the id before the transaction makes a repeat call for the same position return
        // at the earlier check unless force is set.
        this.selectedItemId = currentId;

        FragmentManager manager = controller.fragmentManager;
        FragmentTransaction transaction = manager.beginTransaction();
        List<List<Object>> callbacksList = new ArrayList<>();
        Fragment selectedFragment = null;

        for (int i = 0; i < fragments.size(); ++i) {
            long id = fragments.keyAt(i);
            Fragment fragment = (Fragment) fragments.valueAt(i);

            if (!fragment.isAdded()) continue;

            // Fragments that are not selected are capped at STARTED, and their callback lists are
            // added to callbacksList in the map's key order.
            if (id != this.selectedItemId) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);

                List<Object> callbacks = new ArrayList<>();
                Iterator iterator = ((CopyOnWriteArrayList) controller.eventDispatcher.callbacks).iterator();
                if (iterator.hasNext()) {
                    com.dropbox.core.v2.teamlog.a_2.w(iterator.next());
                    throw null;
                }
                callbacksList.add(callbacks);
            } else {
                selectedFragment = fragment;
            }

            // Only the selected fragment's menu is made visible, and each of the others is hidden.
            fragment.setMenuVisibility(id == this.selectedItemId);
        }

        // Because RESUMED is set after the loop, the selected fragment's callback list is the last
        // one added to callbacksList.
        if (selectedFragment != null) {
            transaction.setMaxLifecycle(selectedFragment, Lifecycle.State.RESUMED);

            List<Object> callbacks = new ArrayList<>();
            Iterator iterator = ((CopyOnWriteArrayList) controller.eventDispatcher.callbacks).iterator();
            if (iterator.hasNext()) {
                com.dropbox.core.v2.teamlog.a_2.w(iterator.next());
                throw null;
            }
            callbacksList.add(callbacks);
        }

        // commitNow() and the callback dispatch run only when the transaction holds entries. The lists are
        // dispatched in reverse, so the selected fragment's list goes first.
        if (!transaction.isEmpty()) {
            // commitNow applies the lifecycle changes at once, before any callback list is
            // dispatched.
            transaction.commitNow();
            Collections.reverse(callbacksList);

            for (List<Object> callbacks : callbacksList) {
                ObserverRegistry.dispatchPostEvents(callbacks);
            }
        }
    }
