package sk.evlenex.autobazar.core.util.mappers;

import java.util.Map;

import sk.evlenex.autobazar.R;

import unnamed.it;
import unnamed.ny;

/**
 * Map for mapping bodytype id to an icon resource id
 */
public final class BodyTypeIconMap {
    public static final BodyTypeIconMap INSTANCE = new BodyTypeIconMap();

    private BodyTypeIconMap() {
    }

    /**
     * Ids are not contiguous: 2 has no entry, so a lookup for it finds no icon.
     */
    public static final Map<Long, Integer> idIconMap = it.L(
            new ny<>(3L, R.drawable.ic_sedan),
            new ny<>(1L, R.drawable.ic_estate),
            new ny<>(7L, R.drawable.ic_suv),
            new ny<>(6L, R.drawable.ic_hatchback),
            new ny<>(5L, R.drawable.ic_convertible),
            new ny<>(4L, R.drawable.ic_coupe));

    /**
     * This is the one shared static map, not a copy.
     */
    public final Map<Long, Integer> getIdIconMap() {
        return idIconMap;
    }
}
