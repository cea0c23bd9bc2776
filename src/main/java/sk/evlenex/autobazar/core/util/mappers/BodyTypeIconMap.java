/*
 * Fixed lookup from body-type id to drawable icon resource, held in a single static Kotlin
 * read-only map and shared through the singleton.
 */
package sk.evlenex.autobazar.core.util.mappers;

import java.util.Map;

import sk.evlenex.autobazar.R;

import kotlin.collections.MapsKt;
import kotlin.Pair;

/**
 * Map for mapping bodytype id to an icon resource id
 */
public final class BodyTypeIconMap {
    public static final BodyTypeIconMap INSTANCE = new BodyTypeIconMap();

    private BodyTypeIconMap() {
    }

    /**
     * Ids without an entry have no icon, so lookups on this map return null for them.
     */
    public static final Map<Long, Integer> idIconMap = MapsKt.mapOf(
            new Pair<>(3L, R.drawable.ic_sedan),
            new Pair<>(1L, R.drawable.ic_estate),
            new Pair<>(7L, R.drawable.ic_suv),
            new Pair<>(6L, R.drawable.ic_hatchback),
            new Pair<>(5L, R.drawable.ic_convertible),
            new Pair<>(4L, R.drawable.ic_coupe));

    /**
     * Returns the same static map for every call.
     */
    public final Map<Long, Integer> getIdIconMap() {
        return idIconMap;
    }
}
