/*
 * Loads the advertisements of one reporter. The id from the constructor is passed to
 * ApiService.getReportersAds next to a Request carrying ids, hash, page and id. The reply is
 * mapped onto Result.Data, and Result exposes its advertisements through AdsData.getItems.
 * ReporterSearch here is a separate read-only class from CreateReporterRequest.ReporterSearch,
 * holding the search returned with the reporter.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import sk.evlenex.autobazarapi.model.AdPreview;
import sk.evlenex.autobazarapi.model.AdsData;
import sk.evlenex.autobazarapi.model.StatusCount;
import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.model.BaseData;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class ReportersAdsRequest
        extends IsBaseAdvertisingRequest<ReportersAdsRequest.Request, ReportersAdsRequest.Result> {

    /**
     * A boxed Long that is not final; a null id is passed to getReportersAds unchanged.
     */
    private Long id;

    public ReportersAdsRequest(Context activity, Long id, Request params) {
        super(activity, params, Result.class);
        this.id = id;
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).getReportersAds(id, this.getParams());
    }

    /**
     * All four fields start null and are set independently; page is boxed, so an unset page stays
     * distinct from 0.
     */
    public static class Request extends SignedParams {

        @SerializedName("ids")
        private List<Long> ids;

        @SerializedName("hash")
        private String hash;

        @SerializedName("page")
        private Integer page;

        /**
         * A body field, separate from the outer id that getRequestCall passes alongside the
         * params.
         */
        @SerializedName("id")
        private Long id;

        public Request(Context context) {
            super(context);
        }

        public String getHash() {
            return hash;
        }

        public Long getId() {
            return id;
        }

        public List<Long> getIds() {
            return ids;
        }

        public Integer getPage() {
            return page;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setIds(List<Long> ids) {
            this.ids = ids;
        }

        public void setPage(Integer page) {
            this.page = page;
        }
    }

    public static class Result extends BaseResult<Result.Data> implements AdsData<AdPreview> {

        /**
         * Falls back to an empty list only when the whole data object is null. If data exists but
         * the advertisements key was missing, getReporters returns null and so does this method.
         */
        @Override
        public List<AdPreview> getItems() {
            if (getData() != null) {
                return getData().getReporters();
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Builds a new default StatusCount on each call; nothing from the reply feeds it.
         */
        public StatusCount getStatusCount() {
            return new StatusCount();
        }

        public static class Data extends BaseData {

            @SerializedName("advertisements")
            private List<AdPreview> advertisements;

            @SerializedName("button")
            private String button;

            @SerializedName("count")
            private int count;

            @SerializedName("email")
            private String email;

            @SerializedName("icon")
            private String icon;

            @SerializedName("name")
            private String name;

            @SerializedName("search")
            private ReporterSearch search;

            public String getButton() {
                return button;
            }

            public int getCount() {
                return count;
            }

            public String getEmail() {
                return email;
            }

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            /**
             * Named getReporters, but it returns the advertisements list, which is what getItems
             * exposes.
             */
            public List<AdPreview> getReporters() {
                return advertisements;
            }

            public ReporterSearch getSearch() {
                return search;
            }
        }
    }

    /**
     * Gson can use this no-argument constructor, so filter starts as an empty map when the reply
     * has no filter key; category has no default and stays null.
     */
    public static class ReporterSearch {
        @SerializedName("category")
        private long[] category;

        @SerializedName("filter")
        private HashMap<String, Object> filter;

        public ReporterSearch() {
            filter = new HashMap<>();
        }

        public long[] getCategory() {
            return category;
        }

        /**
         * Returns the field itself, not a copy, so changes by callers alter this object.
         */
        public HashMap<String, Object> getFilter() {
            return filter;
        }
    }
}
