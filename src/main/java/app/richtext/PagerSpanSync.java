package app.richtext;

import android.view.ViewParent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.sync.ui.SyncFragmentAdapter;
import app.sync.ui.SyncStep;
import app.ui.common2.AppUtils;
import collection.LongSparseArray;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import timber.log.Timber;
import observers.ObserverRegistry;
import text.SpanEntry;
import text.TextRange;
import androidx.compose.ui.text.TextRangeKt;

public final class PagerSpanSync {
    public Object holder;
    // Holds the packed text selection range for the text methods and the selected page id for the pager.
    public long selectedItemId;
    public Object spans;
    public Object stateHolder;
    public Object text;
    public Object pager;

    /**
     * The adjusted spans are stored even when one overruns the text. Only the first overrun is
     * logged, and the check then stops.
     */
    public void validateSpans(int length, int expectedLength, boolean flag) {
        List<SpanEntry> adjusted = AppUtils.adjustSpans(length, expectedLength, (List) this.spans, flag);
        this.spans = adjusted;
        StringBuilder builder = (StringBuilder) this.text;

        for (SpanEntry entry : adjusted) {
            if (entry.end > builder.length()) {
                Timber.e(new Exception("Detected span end out of bounds. Span: " + entry + ", length: " + builder.length()));
                return;
            }
        }
    }

    public void insertText(int index, String text) {
        ((StringBuilder) this.text).insert(index, text);

        // Spans are adjusted using the inserted length and the index, with the flag set to false.
        List<SpanEntry> adjusted = AppUtils.adjustSpans(text.length(), index, (List) this.spans, false);
        this.spans = adjusted;

        long currentSelection = this.selectedItemId;
        // Both selection ends move by the inserted length, e.g. a range 5..9 becomes 8..12 after
        // inserting 3 characters.
        this.selectedItemId = TextRangeKt.TextRange(TextRange.start((long) currentSelection) + text.length(), TextRange.end((long) currentSelection) + text.length());
    }

    /**
     * Does nothing while the pager is scrolling (state not idle), when no fragments exist, when
     * the item index is past the SyncStep count, or when the current fragment is missing or not
     * added. An unchanged selection is skipped unless force is set.
     */
    public void syncFragments(boolean force) {
        SyncFragmentAdapter controller = (SyncFragmentAdapter) this.stateHolder;
        if (controller.fragmentManager.O()) return;

        ViewPager2 pager = (ViewPager2) this.pager;
        if (pager.getScrollState() != 0) return;

        LongSparseArray fragments = controller.fragments;
        if (fragments.isEmpty() || SyncStep.values().length == 0) return;

        int currentPos = pager.getCurrentItem();
        if (currentPos >= SyncStep.values().length) return;

        long currentId = (long) currentPos;
        if (currentId == this.selectedItemId && !force) return;

        Fragment currentFragment = (Fragment) fragments.get(currentId);
        if (currentFragment == null || !currentFragment.isAdded()) return;

        // Set before the loop, so the loop compares every id against the new selection.
        this.selectedItemId = currentId;

        FragmentManager manager = controller.fragmentManager;
        FragmentTransaction transaction = manager.beginTransaction();
        List<List<Object>> callbacksList = new ArrayList<>();
        Fragment selectedFragment = null;

        for (int i = 0; i < fragments.size(); ++i) {
            long id = fragments.keyAt(i);
            Fragment fragment = (Fragment) fragments.valueAt(i);

            if (!fragment.isAdded()) continue;

            if (id != this.selectedItemId) {
                // Each added fragment that is not selected is capped at STARTED.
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

            // Only the selected fragment shows its menu.
            fragment.setMenuVisibility(id == this.selectedItemId);
        }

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
            transaction.commitNow();
            Collections.reverse(callbacksList);

            for (List<Object> callbacks : callbacksList) {
                ObserverRegistry.dispatchPostEvents(callbacks);
            }
        }
    }

    /**
     * The RecyclerView's direct parent must be a ViewPager2; anything else throws
     * IllegalStateException.
     */
    public static ViewPager2 findViewPager(RecyclerView recyclerView) {
        ViewParent parent = recyclerView.getParent();
        if (parent instanceof ViewPager2) {
            return (ViewPager2) parent;
        }
        throw new IllegalStateException("Expected ViewPager2 instance. Got: " + parent);
    }
}
