package sk.evlenex.autobazar.core.util;

import sk.evlenex.autobazar.util.ExtensionsKt;

/**
 * Text helpers for lookup-table data.
 */
public final class AutobazarUtil {

    private AutobazarUtil() {
    }

    /**
     * Drops the diacritic marks, e.g. "Škoda" becomes "Skoda". Case is kept.
     */
    public static String removeDiacritic(String text) {
        return ExtensionsKt.normalize(text);
    }
}
