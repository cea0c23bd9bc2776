/*
 * Creates a reporter on the server from a search. createParams fills a Request with hash, name,
 * email, Firebase token, frequency and a ReporterSearch built from a SimpleSearch. The constructor
 * hands that Request to the base class, and getRequestCall sends it through
 * ApiService.createReporter. The reply's data carries a hash and a count. EditReporterRequest
 * reuses the same Request and Result types with a different call, so changing the JSON keys here
 * changes both payloads.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

import sk.evlenex.autobazarapi.model.search.Search;
import sk.evlenex.autobazarapi.model.search.SimpleSearch;
import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class CreateReporterRequest
        extends IsBaseAdvertisingRequest<CreateReporterRequest.Request, CreateReporterRequest.Result> {

    public CreateReporterRequest(Context activity, Request params) {
        super(activity, params, Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).createReporter(this.getParams());
    }

    /**
     * The frequency argument is written to the request. The search must be a SimpleSearch, or
     * the cast in getReporterFromSearch throws ClassCastException.
     */
    public static Request createParams(Context context, String hash, String name, String email, String token,
                                       Integer frequency, Search search) {
        // Setters run on a fresh Request; null arguments are stored as they are and nothing here
        // validates them.
        Request request = new Request(context);
        request.setHash(hash);
        request.setName(name);
        request.setEmail(email);
        request.setFirebaseToken(token);
        request.setFrequency(frequency);
        // Only the filter and category of the search end up in the body, wrapped in a
        // ReporterSearch.
        request.setSearch(getReporterFromSearch(search));

        return request;
    }

    private static ReporterSearch getReporterFromSearch(Search search) {
        return new ReporterSearch((SimpleSearch) search);
    }

    /**
     * Body for create and edit; each field is serialized under the key in its annotation, for
     * example firebaseToken as firebase_token.
     */
    public static class Request extends SignedParams {

        @SerializedName("name")
        private String name;

        @SerializedName("search")
        private ReporterSearch search;

        @SerializedName("hash")
        private String hash;

        @SerializedName("email")
        private String email;

        /**
         * A boxed Integer, so an unset frequency stays null instead of turning into 0.
         */
        @SerializedName("frequency")
        private Integer frequency;

        @SerializedName("firebase_token")
        private String firebaseToken;

        public Request(Context context) {
            super(context);
        }

        public String getEmail() {
            return email;
        }

        public String getFirebaseToken() {
            return firebaseToken;
        }

        public Integer getFrequency() {
            return frequency;
        }

        public String getHash() {
            return hash;
        }

        public String getName() {
            return name;
        }

        public ReporterSearch getSearch() {
            return search;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirebaseToken(String firebaseToken) {
            this.firebaseToken = firebaseToken;
        }

        public void setFrequency(Integer frequency) {
            this.frequency = frequency;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSearch(ReporterSearch search) {
            this.search = search;
        }
    }

    /**
     * Carries just the filter map and category array of a SimpleSearch, under the keys filter and
     * category.
     */
    public static class ReporterSearch {

        @SerializedName("filter")
        private HashMap<String, Object> filter;

        @SerializedName("category")
        private long[] category;

        /**
         * Key name for a keyword entry in the filter map, for use with setFilterValue.
         */
        public final static String PARAM_KEYWORD = "keyword";

        /**
         * Reads filter and category from the given search; a null search throws
         * NullPointerException.
         */
        public ReporterSearch(SimpleSearch search) {
            this.filter = new HashMap<>();
            this.filter = search.getFilter();
            this.category = search.getCategory();
        }

        /**
         * Compares only the filter maps with Map.equals and ignores category. Two searches with
         * equal filters but different category arrays are therefore equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ReporterSearch)) return false;

            ReporterSearch search = (ReporterSearch) o;

            HashMap<String, Object> filter = this.filter;
            HashMap<String, Object> filter1 = search.filter;
            // If this filter is non-null, the result is whether it equals the other filter;
            // otherwise the result is true only when the other filter is also null.
            return !(filter != null ? !filter.equals(filter1) : filter1 != null);
        }

        /**
         * Looks up the category key inside the filter map, not the category field. Returns null if
         * the key is absent and throws ClassCastException if the stored value is not a Long.
         */
        public Long getCategoryFromFilter() {
            return (Long) getFilter().get("category");
        }

        public Map<String, Object> getFilter() {
            return filter;
        }

        /**
         * Replaces the category array field; despite the name, the filter map is left unchanged.
         */
        public void setCategoryToFilter(long[] value) {
            category = value;
        }

        /**
         * Merges rather than replaces: matching keys are overwritten and other keys stay. For
         * example, {a=1,b=2} plus {b=3} gives {a=1,b=3}.
         */
        public void setFilter(Map<String, Object> filter) {
            this.filter.putAll(filter);
        }

        /**
         * Swaps the map reference, so later changes made through either holder are seen by both.
         */
        public void setFilterInstance(HashMap<String, Object> filter) {
            this.filter = filter;
        }

        public void setFilterValue(String key, Object value) {
            filter.put(key, value);
        }

        /**
         * Acts only when forceFilterInstance is true. It then clears the current map and merges
         * map into it, keeping the same map instance; with false, nothing changes.
         */
        public void setFilter(final Map map, boolean forceFilterInstance) {
            if (forceFilterInstance) {
                this.filter.clear();
                this.setFilter(map);
            }
        }
    }

    /**
     * Reply data: the hash and count returned for the reporter; count stays 0 if the reply lacks
     * it.
     */
    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            @SerializedName("hash")
            private String hash;

            @SerializedName("count")
            private long count;

            public Data() {
            }

            public long getCount() {
                return this.count;
            }

            public String getHash() {
                return this.hash;
            }
        }
    }
}
