package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Short names of Kotlin's equality and null checks: a compares, d checks a value, e a parameter. */
public final class iq {
    private iq() {
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
