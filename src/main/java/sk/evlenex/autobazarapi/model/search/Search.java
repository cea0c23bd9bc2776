/*
 * Extends SimpleSearch with a constructor that keeps only the application context, and loads
 * filter and category from a ReportersAdsRequest.ReporterSearch.
 */
package sk.evlenex.autobazarapi.model.search;

import android.content.Context;

import sk.evlenex.autobazarapi.rest.request.ReportersAdsRequest;
import sk.evlenex.isauth.utils.Logger;

/**
 * Search parameter keeper
 *
 */
public class Search extends SimpleSearch {
    public static final String PARAM_KEYWORD = "keyword";
    private static final String PARAM_CATEGORY = "category";

    //region Initialization
    public Search(Context context) {
        super(context.getApplicationContext());
    }
    //endregion

    private static Long getLongValue(Object value) {
        Logger.i("Isbase.Search", "getLongValue value: " + value);
        if (value instanceof Long) return (Long) value;
        // A Double is truncated toward zero, so 3.9 becomes 3; a non-numeric String throws
        // NumberFormatException, and any other type gives null.
        if (value instanceof Double) return ((Double) value).longValue();
        if (value instanceof String) return Long.parseLong(String.valueOf(value));

        return null;
    }

    public void setSearch(ReportersAdsRequest.ReporterSearch reporterSearch) {
        setFilter(reporterSearch.getFilter());
        category = reporterSearch.getCategory();
    }
}
