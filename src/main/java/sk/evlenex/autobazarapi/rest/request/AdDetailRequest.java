/*
 * Fetches the detail of one advertisement by its id. The constructor builds its own signed Request
 * from the context, so callers supply only the id. getRequestCall passes the stored id and those
 * params to ApiService.getAdDetail. The reply is mapped onto Result.Data, which carries a list of
 * AdDetail plus button and icon strings.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;

import sk.evlenex.autobazarapi.model.AdDetail;
import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.model.BaseData;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class AdDetailRequest extends IsBaseAdvertisingRequest<AdDetailRequest.Request, AdDetailRequest.Result> {

    private final String TAG = "AdDetailRequest";

    public static class Request extends SignedParams {
        public Request(Context context) {
            super(context);
        }
    }

    public static class Result extends BaseResult<Result.Data> {
        public static class Data extends BaseData {
            /**
             * Typed as a list although a single id is requested; it stays null if the reply lacks
             * the key.
             */
            @SerializedName("advertisements")
            private List<AdDetail> advertisements;

            @SerializedName("button")
            private String button;

            @SerializedName("icon")
            private String icon;

            public List<AdDetail> getAdvertisements() {
                return advertisements;
            }

            public String getButton() {
                return button;
            }

            public String getIcon() {
                return icon;
            }
        }
    }

    /**
     * Set once in the constructor and passed to getAdDetail as its own argument, next to the
     * params rather than inside them.
     */
    private final long id;

    public AdDetailRequest(Context activity, long id) {
        super(activity, new Request(activity), Result.class);
        this.id = id;
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).getAdDetail(this.id, this.getParams());
    }

}
