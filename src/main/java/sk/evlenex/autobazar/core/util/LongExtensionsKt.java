/*
 * Formats a millisecond timestamp as text through Android's DateUtils.formatDateTime, using the
 * caller's context and DateUtils format flags.
 */
package sk.evlenex.autobazar.core.util;

import android.content.Context;
import android.text.format.DateUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LongExtensionsKt {
    public static final String toDateString(long $this$toDateString, Context context, int formatFlags) {
        Intrinsics.checkNotNullParameter(context, "context");
        String formatted = DateUtils.formatDateTime(context, $this$toDateString, formatFlags);
        Intrinsics.checkNotNullExpressionValue(formatted, "DateUtils.formatDateTime\u2026ntext, this, formatFlags)");
        return formatted;
    }
}
