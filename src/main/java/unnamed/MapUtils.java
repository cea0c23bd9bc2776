package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

/** Kotlin's map helpers for Java callers. */
public final class MapUtils {
    private MapUtils() {
    }

    /** The value for key; a missing key throws NoSuchElementException. */
    public static <K, V> V getValue(Map<K, ? extends V> map, K key) {
        return MapsKt.getValue(map, key);
    }
}
