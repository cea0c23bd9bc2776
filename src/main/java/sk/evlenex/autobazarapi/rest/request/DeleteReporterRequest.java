/*
 * Deletes the reporter whose id is given to the constructor; getRequestCall passes that id with
 * the params to ApiService.deleteReporter. A plain Request carries only the signed base fields,
 * while AnonRequest adds a hash. The reply data is typed as Object.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class DeleteReporterRequest
        extends IsBaseAdvertisingRequest<DeleteReporterRequest.Request, DeleteReporterRequest.Result> {

    private final long id;

    public DeleteReporterRequest(Context activity, Request params, long id) {
        super(activity, params, Result.class);
        this.id = id;
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).deleteReporter(id, this.getParams());
    }

    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }

    /**
     * Same as Request plus a hash, serialized under the key hash and fixed at construction.
     */
    public static class AnonRequest extends Request {

        @SerializedName("hash")
        private final String hash;

        public AnonRequest(Context context, String hash) {
            super(context);
            this.hash = hash;
        }
    }

    public static class Result extends BaseResult<Object> {
    }
}
