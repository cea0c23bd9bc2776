package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Maps built from pairs: L keeps the pairs' order, and a later pair wins for a repeated key. */
public final class it {
    private it() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> L(ny<? extends K, ? extends V>... pairs) {
        Map<K, V> map = new LinkedHashMap<>(pairs.length);
        for (ny<? extends K, ? extends V> pair : pairs) {
            map.put(pair.f, pair.g);
        }
        return map;
    }
}
