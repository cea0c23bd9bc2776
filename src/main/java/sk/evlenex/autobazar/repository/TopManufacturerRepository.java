/*
 * Supplies a fixed, ordered list of manufacturer ids without reading a database or calling the
 * network.
 */
package sk.evlenex.autobazar.repository;

import android.content.Context;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class TopManufacturerRepository {

    private final Context context;

    public TopManufacturerRepository(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public final List<Long> loadTopManufacturers() {
        // The six ids come back in exactly this order on every call.
        return CollectionsKt.listOf(new Long[] { 1025L, 1041L, 1091L, 1206L, 1289L, 1319L });
    }
}
