/*
 * Fixed lookup from manufacturer id to drawable logo resource, kept in a static Kotlin map and
 * exposed through a singleton getter.
 */
package sk.evlenex.autobazar.core.util.mappers;

import java.util.Map;

import sk.evlenex.autobazar.R;

import kotlin.collections.MapsKt;
import kotlin.Pair;

/**
 * Map for resolving manufacturer id to logo resource id
 */
public final class ManufacturerLogoMap {
    public static final ManufacturerLogoMap INSTANCE = new ManufacturerLogoMap();

    private ManufacturerLogoMap() {
    }

    /**
     * Only the six listed ids have a logo, and a lookup for any other id yields null.
     */
    public static final Map<Long, Integer> idLogoMap = MapsKt.mapOf(
            new Pair<>(1041L, R.drawable.logo_bmw),
            new Pair<>(1206L, R.drawable.logo_mercedes),
            new Pair<>(1025L, R.drawable.logo_audi),
            new Pair<>(1289L, R.drawable.logo_skoda),
            new Pair<>(1319L, R.drawable.logo_vw),
            new Pair<>(1091L, R.drawable.logo_ford));

    /**
     * Returns the shared static map, not a copy.
     */
    public final Map<Long, Integer> getIdLogoMap() {
        return idLogoMap;
    }
}
