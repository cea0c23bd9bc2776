package unnamed;

import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's list helpers for Java callers. */
public final class ListUtils {
    private ListUtils() {
    }

    /** The last element; an empty list throws NoSuchElementException. */
    public static <T> T last(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    public static <T> HashSet<T> toHashSet(Iterable<? extends T> iterable) {
        return CollectionsKt.toHashSet(iterable);
    }

    /** The first element, or null when there is none. */
    public static <T> T firstOrNull(Iterable<? extends T> iterable) {
        return CollectionsKt.firstOrNull(iterable);
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** The photo shared with the detail screen's transition: the first URL, or null if none. */
    public static String pickUrl(List<String> urls) {
        return CollectionsKt.firstOrNull(urls);
    }
}
