/*
 * Subscribes or unsubscribes push notifications for the reporter id given to the constructor. The
 * Request's subscribe flag, fixed at construction, decides which ApiService method receives the
 * same params: subscribeReporterPushNotification when true, unsubscribeReporterPushNotification
 * when false.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class ReporterPushNotificationRequest
        extends IsBaseAdvertisingRequest<ReporterPushNotificationRequest.Request,
        ReporterPushNotificationRequest.Result> {

    private final long id;

    public ReporterPushNotificationRequest(Context activity, Request params, long id) {
        super(activity, params, Result.class);
        this.id = id;
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        // The flag is read on each call, so the endpoint follows the params; switching direction
        // needs a new Request, since the flag has no setter.
        if (getParams().isSubscribe()) {
            return getServiceClient(ApiService.class).subscribeReporterPushNotification(id, this.getParams());
        } else {
            return getServiceClient(ApiService.class).unsubscribeReporterPushNotification(id, this.getParams());
        }
    }

    public static class Request extends SignedParams {

        @SerializedName("hash")
        private String hash;

        @SerializedName("firebase_token")
        private String token;

        private boolean subscribe;

        public Request(Context activity, String hash, String token, boolean subscribe) {
            super(activity);
            this.hash = hash;
            this.token = token;
            this.subscribe = subscribe;
        }

        public boolean isSubscribe() {
            return subscribe;
        }
    }

    public static class Result extends BaseResult<Object> {
    }
}
