/*
 * Combines a list of predicates with logical AND over a single value.
 */
package app.numbering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Matches only when every wrapped predicate matches; an empty list matches everything.
 */
public final class AllPredicate implements Predicate {
    /**
     * Stored as passed in, so later changes to the caller's list change what test checks.
     */
    public final List<Predicate> predicates;

    public AllPredicate(ArrayList<Predicate> list) {
        this.predicates = list;
    }

    @Override
    public final boolean test(Object obj) {
        List<Predicate> list = this.predicates;
        if (!list.isEmpty()) {
            Iterator<Predicate> it = list.iterator();
            // Stops at the first predicate that returns false, so later predicates are not
            // evaluated.
            while (it.hasNext()) {
                if (!it.next().test(obj)) {
                    return false;
                }
            }
        }
        return true;
    }
}
