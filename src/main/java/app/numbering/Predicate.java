/*
 * Single-method test on an untyped value; AllPredicate combines several.
 */
package app.numbering;

public interface Predicate {
    boolean test(Object obj);
}
