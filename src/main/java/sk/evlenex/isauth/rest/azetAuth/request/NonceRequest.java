/*
 * Requests a nonce with a POST signed by the API key joined with the instance key. The constructor
 * builds a Request hashing the given app id, device id, method, instance id and url.
 * getRequestCall passes the params to getNonce. Result.toHashable rebuilds a key=value& string
 * from the response code, nonce, method, status and url path.
 */
package sk.evlenex.isauth.rest.azetAuth.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.isauth.model.BaseAccessRequest;
import sk.evlenex.isauth.rest.azetAuth.AuthUtil;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.Ids;
import sk.evlenex.isauth.rest.request.parents.IsBaseAccessRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

/**
 * Obtaining nonce
 */
public class NonceRequest extends IsBaseAccessRequest<NonceRequest.Request, NonceRequest.Result> {

    /**
     * Appended after urlPath in toHashable, for example "url=base/nonce.json".
     */
    private static final String URL_PATH_NONCE = "nonce.json";
    /**
     * Shared by the request signature and toHashable as the http_method value.
     */
    private static final String METHOD         = "POST";

    @Override
    public Call<Result> getRequestCall(Context context) {
        return getServiceClient(MainApiService.class).getNonce(getParams());
    }

    @Override
    public void refreshRequestParams() {
        // Do nothing
    }

    public NonceRequest(final Context context,
                        final String  url,
                        final String  application,
                        final String  devId,
                        final String  insId,
                        final String  instanceKey) {
        // Unlike the other requests here, the app id is the caller's application argument, and it
        // is both signed and passed to the base class.
        super(context, new Request(url, application, devId, insId, instanceKey), Result.class);
    }

    public static class Request extends BaseAccessRequest {

        @SerializedName("hash")     private final String hash;

        public String getHash() {
            return hash;
        }

        private Request(final String url,
                        final String appId,
                        final String devId,
                        final String insId,
                        final String instanceKey) {
            super(appId, devId, insId);

            // Alphabetical key order with no optional keys; a null value is signed as "null".
            StringBuilder s = new StringBuilder()
                    .append("app_id=")     .append(appId)                                .append("&")
                    .append("dev_id=")     .append(devId)                                .append("&")
                    .append("http_method=").append(METHOD)                               .append("&")
                    .append("ins_id=")     .append(insId)                                .append("&")
                    .append("url=")        .append(url);

            // The key is the API key followed by instanceKey, so the instance key must be obtained
            // before this request is built.
            hash = AuthUtil.encodeHmacSHA256(Ids.getApiKey() + instanceKey, s.toString());
        }

        @Override
        public boolean isRequestParamValid() {
            return true;
        }

        @Override
        public void refreshAccessData(final Context context) {
            /* do nothing */
        }

        @Override
        public String getRequiredPermission() {
            return "";
        }
    }

    public static class Result extends BaseResult<Result.Data> {

        /**
         * getData() must be non-null. Example:
         * "code=200&data=[nonce=N]&http_method=POST&status=S&url=base/nonce.json".
         */
        public String toHashable(String urlPath) {
            return new StringBuilder()
                    .append("code=").append(getCode()).append("&")
                    .append("data=")
                    .append("[nonce=").append(getData().nonce)
                    .append("]&")
                    .append("http_method=").append(METHOD).append("&")
                    .append("status=").append(getStatus()).append("&")
                    .append("url=").append(urlPath).append(URL_PATH_NONCE).toString();
        }

        public static class Data {
            @SerializedName("hash")             private String hash;
            @SerializedName("nonce")            private String nonce;

            public String getHash() {
                return hash;
            }

            /**
             * Returns the nonce that the access-token request takes as an argument.
             */
            public String getNonce() {
                return nonce;
            }
        }
    }
}
