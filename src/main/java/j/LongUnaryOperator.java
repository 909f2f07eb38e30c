/*
 * Defines a long-to-long function whose default methods chain two operators: andThen runs this one
 * first, and compose runs the argument first.
 */
package j$.util.function;

import java.util.Objects;

public interface LongUnaryOperator {
    default LongUnaryOperator andThen(LongUnaryOperator operator) {
        Objects.requireNonNull(operator);
        return (long t) -> operator.applyAsLong(applyAsLong(t));
    }

    long applyAsLong(long operand);

    default LongUnaryOperator compose(LongUnaryOperator operator) {
        Objects.requireNonNull(operator);
        return (long v) -> applyAsLong(operator.applyAsLong(v));
    }
}
