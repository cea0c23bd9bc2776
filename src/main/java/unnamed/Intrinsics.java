package unnamed;

/**
 * Short names of Kotlin's null checks: d checks a value, e a parameter, and k reports a lateinit
 * property read before it was set (it always throws).
 */
public final class Intrinsics {
    private Intrinsics() {
    }

    public static void d(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void k(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
