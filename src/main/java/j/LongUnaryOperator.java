package j$.util.function;

import java.util.Objects;

public interface LongUnaryOperator {
    default LongUnaryOperator andThen(LongUnaryOperator operator) {
        // A null operator fails here at composition time, not later when the chained operator is
        // applied.
        Objects.requireNonNull(operator);
        // mode 0 builds the andThen chain
        return new r0_2(this, operator, 0);
    }

    long applyAsLong(long operand);

    default LongUnaryOperator compose(LongUnaryOperator operator) {
        Objects.requireNonNull(operator);
        // mode 1 builds the compose chain
        return new r0_2(this, operator, 1);
    }
}
