package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

/** Kotlin's array helpers for Java callers. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** A new list holding the array's elements in order. */
    public static <T> List<T> toList(T[] array) {
        return ArraysKt.toList(array);
    }
}
