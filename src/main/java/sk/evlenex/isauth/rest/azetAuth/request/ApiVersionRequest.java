/*
 * Loads the API version: a SignedParams request is built from the context, but getRequestCall
 * calls loadApiVersion without passing any params, and the result data carries a timestamp and a
 * version string.
 */
package sk.evlenex.isauth.rest.azetAuth.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAccessRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

/**
 * Obtaining Api version
 */
public class ApiVersionRequest extends IsBaseAccessRequest<ApiVersionRequest.Request, ApiVersionRequest.Result> {

    @Override
    public Call<Result> getRequestCall(Context context) {
        // getParams() is not passed here, unlike the other requests in this package.
        return getServiceClient(MainApiService.class).loadApiVersion();
    }

    public ApiVersionRequest(final Context context) {
        super(context, new Request(context), Result.class);
    }

    public static class Request extends SignedParams {

        private Request(Context context) {
            super(context);
        }
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * A primitive long, so it stays 0 when the field is absent from the JSON.
             */
            @SerializedName("timestamp") private long timestamp;
            @SerializedName("version")   private String version;

            public long getTimestamp() {
                return timestamp;
            }

            public String getVersion() {
                return version;
            }
        }
    }
}
