/*
 * Wraps one API call that fetches advertisement counts. The caller builds a Request from a
 * Context, and the constructor hands it to the base request together with Result.class.
 * getRequestCall then passes those params to ApiService.getAdCount. Gson maps the JSON reply onto
 * Result, whose data holds a list of name and count pairs.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;

import sk.evlenex.autobazarapi.model.AdCounts;
import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class AdCountsRequest extends IsBaseAdvertisingRequest<AdCountsRequest.Request, AdCountsRequest.Result> {

    /**
     * Adds nothing to AdCounts.CountsRequest; it only gives this request's generic params type a
     * nested name.
     */
    public static class Request extends AdCounts.CountsRequest {

        public Request(Context context) {
            super(context);
        }
    }

    public static class Result extends BaseResult<Result.Data> {
        public static class Data {
            @SerializedName("counts")
            private List<CountResp> counts;

            /**
             * Null when the reply has no counts key, because no default list is assigned.
             */
            public List<CountResp> getCounts() {
                return counts;
            }
        }

        public static class CountResp {
            @SerializedName("name")
            private String name;

            @SerializedName("count")
            private int count;

            public int getCount() {
                return count;
            }

            public String getName() {
                return name;
            }
        }

    }

    public AdCountsRequest(Context activity, Request params) {
        super(activity, params, Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).getAdCount(this.getParams());
    }
}
