package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

/** Copies of filter maps. */
public final class FilterMaps {
    private FilterMaps() {
    }

    /** A read-only copy in the same order; later changes to the source do not show in it. */
    public static <K, V> Map<K, V> copyOf(Map<? extends K, ? extends V> map) {
        return MapsKt.toMap(map);
    }
}
