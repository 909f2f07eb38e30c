/*
 * Predicate that accepts every value; it holds no state, so the shared INSTANCE serves all
 * callers.
 */
package app.numbering;

public final class TruePredicate implements Predicate {
    public static final TruePredicate INSTANCE = new TruePredicate();

    @Override
    public final boolean test(Object obj) {
        return true;
    }
}
