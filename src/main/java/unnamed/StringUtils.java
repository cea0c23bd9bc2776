package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's string helpers for Java callers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True when empty or whitespace only. */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /**
     * Every occurrence of oldValue replaced by newValue. defaultsMask is Kotlin's mask of the
     * arguments left at their defaults; all arguments are given here, so it is not read.
     */
    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase, int defaultsMask) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }

    /** A builder that starts with the given text. */
    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
