/*
 * Supplies a fixed, ordered list of body type ids without reading a database or calling the
 * network.
 */
package sk.evlenex.autobazar.repository;

import android.content.Context;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class TopBodyTypesRepository {

    private final Context context;

    public TopBodyTypesRepository(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public final List<Long> loadTopBodyTypes() {
        // The list keeps the order written here, which callers see as the display order.
        return CollectionsKt.listOf(new Long[] { 3L, 1L, 7L, 6L, 5L, 4L });
    }
}
