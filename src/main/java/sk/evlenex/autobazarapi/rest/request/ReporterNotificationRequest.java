/*
 * Sends a frequency value for the reporter id given to the constructor, through
 * ApiService.putReporterNotification. Request carries the frequency and a hash that starts null.
 * AnonRequest is the same request with the hash filled in.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class ReporterNotificationRequest
        extends IsBaseAdvertisingRequest<ReporterNotificationRequest.Request, ReporterNotificationRequest.Result> {

    private final long id;

    public ReporterNotificationRequest(Context activity, Request params, long id) {
        super(activity, params, Result.class);
        this.id = id;
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).putReporterNotification(id, this.getParams());
    }

    public static class Request extends SignedParams {

        /**
         * A primitive int, so it cannot be null, unlike the boxed Integer in
         * CreateReporterRequest.
         */
        @SerializedName("frequency")
        private int frequency;

        /**
         * Typed Long here, while the other reporter requests in this package use a String hash.
         */
        @SerializedName("hash")
        private Long hash;

        public Request(Context context, int frequency) {
            super(context);
            this.frequency = frequency;
            this.hash = null;
        }

        public void setHash(Long hash) {
            this.hash = hash;
        }
    }

    public static class AnonRequest extends Request {

        public AnonRequest(Context context, Long hash, int frequency) {
            super(context, frequency);
            // Runs after the parent constructor and overwrites the null hash that the parent set.
            setHash(hash);
        }
    }

    public static class Result extends BaseResult<Object> {
    }
}
