package sk.evlenex.autobazar.core.util;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class IntExtensionsKt {
    /**
     * Groups digits with spaces, e.g. 1234567 → "1,234,567" → "1 234 567". Null gives "".
     */
    public static final String formatThousands(Integer value) {
        String result;
        if (value != null) {
            // "%,d" with Locale.US uses a comma as the grouping character, and commas are replaced
            // below.
            String formatted = String.format(Locale.US, "%,d", Arrays.copyOf(new Object[]{value}, 1));
            Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
            result = StringsKt.replace(formatted, ",", " ", false);
        } else {
            result = "";
        }

        return result;
    }
}
