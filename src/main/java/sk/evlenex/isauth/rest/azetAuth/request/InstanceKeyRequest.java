/*
 * Requests an instance key with a POST signed by the API key alone, since no instance key exists
 * yet. The constructor builds a Request hashing app id, device id, method, instance id and url.
 * getRequestCall passes those params to getInstanceKey. Result.toHashable rebuilds a key=value&
 * string from the response code, ins_key, method, status and url path.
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
 * Obtain instance key, using POST method.
 */
public class InstanceKeyRequest extends IsBaseAccessRequest<InstanceKeyRequest.Request, InstanceKeyRequest.Result> {

    /**
     * Appended after urlPath in toHashable, giving for example "url=base/instance-key.json".
     */
    private static final String URL_PATH = "instance-key.json";
    /**
     * Shared by the request signature and toHashable as the http_method value.
     */
    private static final String METHOD   = "POST";

    public InstanceKeyRequest(final Context context,
                              final String  url,
                              final String  devId,
                              final String  insId) {
        // The app id always comes from Ids.getAppId(), matching the app_id used in the signature.
        super(context, new Request(url, Ids.getAppId(), devId, insId), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        return getServiceClient(MainApiService.class).getInstanceKey(getParams());
    }

    @Override
    public void refreshRequestParams() {
        // Do nothing
    }

    @Override
    public Class<Result> getResultClass() {
        // Returns the same class given to the super constructor.
        return Result.class;
    }

    public static class Request extends BaseAccessRequest {

        @SerializedName("hash")     private final String hash;

        public String getHash() {
            return hash;
        }

        private Request(final String url,
                        final String appId,
                        final String devId,
                        final String insId) {
            super(appId, devId, insId);

            // Alphabetical key order, with no optional keys; every value is appended even if null,
            // appearing as "null".
            StringBuilder builder = new StringBuilder()
                    .append("app_id=")     .append(Ids.getAppId()).append("&")
                    .append("dev_id=")     .append(devId).append("&")
                    .append("http_method=").append(METHOD)         .append("&")
                    .append("ins_id=")     .append(insId).append("&")
                    .append("url=")        .append(url);

            // Keyed by the API key only, unlike the nonce and access-token requests, which add the
            // instance key.
            hash = AuthUtil.encodeHmacSHA256(Ids.getApiKey(), builder.toString());
        }

        @Override
        public String getRequiredPermission() {
            return "";
        }

        @Override
        public boolean isRequestParamValid() {
            return true;
        }

        @Override
        public void refreshAccessData(final Context context) {
            // Do nothing
        }
    }

    public static class Result extends BaseResult<Result.Data> {

        /**
         * getData() must be non-null. Example:
         * "code=200&data=[ins_key=K]&http_method=POST&status=S&url=base/instance-key.json".
         */
        public String toHashable(String urlPath) {
            return new StringBuilder()
                    .append("code=").append(getCode()).append("&")
                    .append("data=")
                    .append("[ins_key=").append(getData().ins_key)
                    .append("]&")
                    .append("http_method=").append(METHOD).append("&")
                    .append("status=").append(getStatus()).append("&")
                    .append("url=").append(urlPath).append(URL_PATH).toString();
        }

        public static class Data {
            @SerializedName("hash") private String hash;
            @SerializedName("ins_key") private String ins_key;

            public String getHash() {
                return hash;
            }

            public String getIns_key() {
                return ins_key;
            }
        }
    }
}
