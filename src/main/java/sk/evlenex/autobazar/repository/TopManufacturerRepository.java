package sk.evlenex.autobazar.repository;

import android.content.Context;

import io.apptik.widget.CollectionUtils;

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
        // This is a fixed list of manufacturer ids. Callers get them in exactly this order.
        return CollectionUtils.listOf(new Long[] { 1025L, 1041L, 1091L, 1206L, 1289L, 1319L });
    }
}
