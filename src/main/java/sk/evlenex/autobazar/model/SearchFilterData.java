/*
 * Holds a long category array and a filter map, built from a ReporterSearch request through
 * Companion.fromResponse. The constructor stores the given array and map as they are, so changes
 * made through the getters reach the same objects the caller passed in.
 */
package sk.evlenex.autobazar.model;

import java.util.HashMap;

import sk.evlenex.autobazarapi.rest.request.ReportersAdsRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchFilterData {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final long[] category;
    private final HashMap<String, Object> filter;

    public final long[] getCategory() {
        return this.category;
    }

    public final HashMap<String, Object> getFilter() {
        return this.filter;
    }

    public SearchFilterData(long[] category, HashMap<String, Object> filter) {
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(filter, "filter");
        this.category = category;
        this.filter = filter;
    }

    public static final class Companion {

        /**
         * Takes both references straight from data. A null category or filter makes the not-null
         * check throw before any SearchFilterData is built.
         */
        public static final SearchFilterData fromResponse(ReportersAdsRequest.ReporterSearch data) {
            Intrinsics.checkNotNullParameter(data, "data");
            long[] category = data.getCategory();
            Intrinsics.checkNotNullExpressionValue(category, "data.category");
            HashMap<String, Object> filter = data.getFilter();
            Intrinsics.checkNotNullExpressionValue(filter, "data.filter");
            return new SearchFilterData(category, filter);
        }


        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
