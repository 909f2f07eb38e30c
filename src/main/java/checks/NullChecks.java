package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null checks the Kotlin compiler emits, as the decompiled Java calls them.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
