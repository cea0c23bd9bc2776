/*
 * Holds search parameters as Gson-named fields on top of SignedParams, and offers ways to copy,
 * merge, reset and compare them. The filter map can be shared: setSearch and the HashMap setters
 * adopt another map by reference, while setFilter with a Map merges into the current one.
 */
package sk.evlenex.autobazarapi.model.search;

import android.content.Context;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.isauth.rest.azetAuth.SignedParams;

/**
 * Search parameter holder
 *
 */
public abstract class SimpleSearch extends SignedParams {
    @SerializedName("category")
    public long[] category;
    @SerializedName("page")
    private Integer page;
    @SerializedName("order")
    private Integer order;
    @SerializedName("limit")
    private Integer limit;
    @SerializedName("filter")
    private HashMap<String, Object> filter = new HashMap<>();
    @SerializedName("thumb")
    private String thumb;
    @SerializedName(("status"))
    private String status;

    //region Initialization
    public SimpleSearch(Context context) {
        super(context);
    }
    //endregion

    //region Overrided Utility methods

    @Override
    public boolean equals(Object o) {
        // Only page, limit, order and filter are compared, so searches that differ just in
        // category, thumb or status are equal.
        if (this == o) return true;
        if (!(o instanceof SimpleSearch)) return false;

        SimpleSearch search = (SimpleSearch) o;

        if (page != null ? !page.equals(search.page) : search.page != null) return false;
        if (limit != null ? !limit.equals(search.limit) : search.limit != null) return false;
        if (order != null ? !order.equals(search.order) : search.order != null) return false;
        return filter.equals(search.filter);

    }

    @Override
    public int hashCode() {
        // Folds the same four fields with factor 31, a null field counting as 0, so hashCode
        // agrees with equals.
        int result = page != null ? page.hashCode() : 0;
        result = 31 * result + (limit != null ? limit.hashCode() : 0);
        result = 31 * result + (order != null ? order.hashCode() : 0);
        result = 31 * result + filter.hashCode();
        return result;
    }
    //endregion

    //region Overrided Getters & Setters
    public long[] getCategory() {
        return category;
    }

    public void setCategory(long[] categories) {
        this.category = categories;
    }

    public HashMap<String, Object> getFilter() {
        return filter;
    }

    /**
     * A HashMap argument resolves to this overload rather than setFilter(Map), replacing the map
     * instead of merging into it.
     */
    public void setFilter(HashMap<String, Object> names) {
        this.filter = names;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
    //endregion

    //region Public methods

    public SimpleSearch setSearch(SimpleSearch simpleSearch) {
        // Copies every field except category; filter is taken by reference, so both objects then
        // share one map.
        this.page = simpleSearch.page;
        this.order = simpleSearch.order;
        this.filter = simpleSearch.filter;
        this.limit = simpleSearch.limit;
        this.thumb = simpleSearch.thumb;
        this.status = simpleSearch.status;
        return this;
    }

    public void setFilterInstance(HashMap<String, Object> filters) {
        this.filter = filters;
    }

    public void setFilterValue(final String key, final Object value) {
        this.filter.put(key, value);
    }

    public void clearSearch() {
        // Order, limit, thumb and status keep their values; clearing the filter also empties it
        // for any object sharing this map.
        page = 1;

        filter.clear();

        category = new long[0];
    }

    public void setThumb(int width, int height) {
        setThumb(width, 0, height);
    }

    public void setThumb(int width, int delta, int height) {
        // Encodes the text width/delta/height in Base64 without line breaks; for example, 320, 0,
        // 240 gives the Base64 of 320/0/240.
        thumb = Base64.encodeToString(String.valueOf(width + "/" + delta + "/" + height).getBytes(), Base64.NO_WRAP);
    }

    public void setThumbString(final String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFilter(Map<String, Object> newFilter) {
        // Null empties the current map; otherwise entries are merged in, equal keys overwritten
        // and the rest kept.
        if (newFilter == null) {
            filter.clear();
        } else {
            filter.putAll(newFilter);
        }
    }

    /**
     * Use for clearing External parameters
     */
    public void setFilter(Map newFilter, boolean overrideFilter) {
        // With overrideFilter false nothing changes; with true the map is emptied, then refilled
        // from newFilter through the Map overload.
        if (overrideFilter) {
            filter.clear();
            setFilter(newFilter);
        }
    }
    //endregion
}
