package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Short names of Kotlin's list helpers. */
public final class db {
    private db() {
    }

    /** The last n elements; n below zero throws IllegalArgumentException. */
    public static <T> List<T> Y(List<? extends T> list, int n) {
        return CollectionsKt.takeLast(list, n);
    }

    /** The first element, or null for an empty list. */
    public static <T> T R(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** The first element, or null when there is none. */
    public static <T> T Q(Iterable<? extends T> iterable) {
        return CollectionsKt.firstOrNull(iterable);
    }

    /** The last element; an empty list throws NoSuchElementException. */
    public static <T> T V(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    public static long[] c0(Collection<Long> values) {
        return CollectionsKt.toLongArray(values);
    }
}
