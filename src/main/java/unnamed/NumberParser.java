package unnamed;

import kotlin.text.StringsKt;

/** Number parsing that answers null instead of throwing. */
public final class NumberParser {
    private NumberParser() {
    }

    /** The decimal long value of text, or null when text is not one. */
    public static Long parse(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
