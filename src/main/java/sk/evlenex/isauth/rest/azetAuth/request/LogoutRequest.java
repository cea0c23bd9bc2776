/*
 * Sends a logout call whose params are a SignedParams object built from the context at
 * construction, and parses a response whose data holds only a hash.
 */
package sk.evlenex.isauth.rest.azetAuth.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAccessRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

public class LogoutRequest extends IsBaseAccessRequest<LogoutRequest.Request, LogoutRequest.Result> {

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Passes the SignedParams created in the constructor; they are not rebuilt before sending.
        return getServiceClient(MainApiService.class).logout(getParams());
    }

    public LogoutRequest(final Context context) {
        super(context, new Request(context), Result.class);
    }

    public static class Request extends SignedParams {

        private Request(final Context context) {
            super(context);
        }
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {
            /**
             * The only field read from the response data.
             */
            @SerializedName("hash") private String hash;

            public String getHash() {
                return hash;
            }
        }
    }

}
