/*
 * Lists reporters. Request is a SimpleSearch with an extra hash and is sent as-is to
 * ApiService.getReporters. The reply is mapped onto Result.Data, whose reporters list Result
 * exposes through AdsData.getItems. Each Reporter is a LoadableItem identified by its numeric id
 * as a string, and carries advertisement previews, a count, a frequency, enabled and subscription
 * flags, and a Search.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

import sk.evlenex.autobazarapi.model.AdPreview;
import sk.evlenex.autobazarapi.model.AdsData;
import sk.evlenex.autobazarapi.model.LoadableItem;
import sk.evlenex.autobazarapi.model.StatusCount;
import sk.evlenex.autobazarapi.model.search.Search;
import sk.evlenex.autobazarapi.model.search.SimpleSearch;
import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.model.BaseData;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class ReportersRequest extends IsBaseAdvertisingRequest<ReportersRequest.Request, ReportersRequest.Result> {

    public ReportersRequest(Context activity, Request params) {
        super(activity, params, Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).getReporters(this.getParams());
    }

    /**
     * Reuses SimpleSearch's fields and adds hash, serialized under the key hash.
     */
    public static class Request extends SimpleSearch {

        @SerializedName("hash")
        private String hash;

        public Request(Context context) {
            super(context);
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }

    public static class Result extends BaseResult<Result.Data> implements AdsData<Result.Reporter> {

        /**
         * Returns an empty list when data is null. When data exists but reporters was missing from
         * the reply, it returns null.
         */
        @Override
        public List<Result.Reporter> getItems() {
            if (getData() != null) {
                return getData().getReporters();
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * A fresh default StatusCount per call; nothing from the reply is used.
         */
        public StatusCount getStatusCount() {
            return new StatusCount();
        }

        public static class Data extends BaseData {

            @SerializedName("button")
            private String button;

            @SerializedName("count")
            private int count;

            @SerializedName("icon")
            private String icon;

            @SerializedName("reporters")
            private List<Result.Reporter> reporters;

            public String getButton() {
                return button;
            }

            public int getCount() {
                return count;
            }

            public String getIcon() {
                return icon;
            }

            public List<Result.Reporter> getReporters() {
                return reporters;
            }
        }

        /**
         * One reporter from the reply. Gson fills the fields from the annotated keys, and only
         * frequency can change afterwards, through setFrequency.
         */
        public static class Reporter implements LoadableItem {

            @SerializedName("advertisements")
            private List<AdPreview> advertisements;

            @SerializedName("count")
            private int count;

            @SerializedName("email")
            private String email;

            @SerializedName("frequency")
            private int frequency;

            @SerializedName("id")
            private long id;

            @SerializedName("is_enabled")
            private boolean enabled;

            @SerializedName("name")
            private String name;

            /**
             * The key is camelCase, unlike the snake_case is_enabled, so it has to match the
             * reply's spelling exactly.
             */
            @SerializedName("isReporterSubscribed")
            private boolean isReporterSubscribed;

            /**
             * Typed as Search. CreateReporterRequest.createParams casts its search to
             * SimpleSearch, so passing this value there needs the runtime object to be one.
             */
            @SerializedName("search")
            private Search search;

            /**
             * An equality test, not an ordering: it returns true when both identifier strings
             * match, so ids 42 and 42 both give "42". A null other throws NullPointerException.
             */
            @Override
            public boolean compareTo(LoadableItem other) {
                return getIdentifier().equals(other.getIdentifier());
            }

            public List<AdPreview> getAdvertisements() {
                return advertisements;
            }

            public int getCount() {
                return count;
            }

            public String getEmail() {
                return email;
            }

            public int getFrequency() {
                return frequency;
            }

            public long getId() {
                return id;
            }

            /**
             * The id in string form, so 1234 becomes "1234"; compareTo relies on it.
             */
            @Override
            public String getIdentifier() {
                return String.valueOf(getId());
            }

            public String getName() {
                return name;
            }

            public Search getSearch() {
                return search;
            }

            /**
             * False only when frequency is exactly 2. Any other value, including 0 and negatives,
             * counts as active, and setFrequency(2) makes the reporter inactive.
             */
            public boolean isActive() {
                return frequency != 2;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public boolean isReporterSubscribed() {
                return isReporterSubscribed;
            }

            /**
             * Changes only this in-memory object, and with it the isActive result; nothing is
             * sent.
             */
            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }
        }
    }
}
