package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

/** Kotlin's long-array helpers for Java callers. */
public final class LongArrays {
    private LongArrays() {
    }

    /** A list view of the array, boxing each element on read. */
    public static List<Long> asList(long[] array) {
        return ArraysKt.asList(array);
    }
}
