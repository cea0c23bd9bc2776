/*
 * Requests an access token with a signed POST and rebuilds a signable string from the response.
 * The constructor creates a Request whose hash is an HMAC-SHA256 over an alphabetically ordered
 * key=value string. That string covers app id, device id, method, instance id, optional login,
 * nonce, optional password, optional password code and url. It is keyed by the API key joined with
 * the instance key. getRequestCall sends these fixed params to getAccessToken. Result.toHashable
 * builds a string in the same key=value& form from the response code, data, status and url path.
 */
package sk.evlenex.isauth.rest.azetAuth.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.isauth.model.BaseAccessRequest;
import sk.evlenex.isauth.rest.ServiceGenerator;
import sk.evlenex.isauth.rest.azetAuth.AuthUtil;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.Ids;
import sk.evlenex.isauth.rest.request.parents.BaseRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

/**
 * Obtaining access token
 */
public class AccessTokenRequest extends BaseRequest<AccessTokenRequest.Request, AccessTokenRequest.Result> {

    /**
     * File name appended after the caller's url path in Result.toHashable, so urlPath "base/"
     * yields "url=base/access-token.json".
     */
    private static final String URL_PATH_ACCESS_TOKEN = "access-token.json";
    /**
     * Used as http_method in both the request signature string and the response hashable string,
     * so changing it changes both.
     */
    private static final String METHOD                = "POST";

    @Override
    public Call<Result> getRequestCall(Context context) {
        // The params and their hash were fixed in the constructor; nothing is recomputed per call.
        return getServiceClient(MainApiService.class).getAccessToken(getParams());
    }

    public AccessTokenRequest(final Context               context,
                              final String                url,
                              final String                devId,
                              final String                insId,
                              final String                instanceKey,
                              final String                nonce,
                              final String                login,
                              final String                password,
                              final String                pswdCode) {

        // The app id always comes from Ids.getAppId(), so the signed app_id and the one passed to
        // the base class are the same value.
        super(context, new Request(url, Ids.getAppId(),devId, insId, instanceKey, nonce, login, password, pswdCode), Result.class);
    }

    @Override
    public ServiceGenerator.Service getServiceType() {
        // Routes this request through the ACCESS service of ServiceGenerator.
        return ServiceGenerator.Service.ACCESS;
    }

    @Override
    public void refreshRequestParams() {
        // Do nothing
    }

    public static class Request extends BaseAccessRequest {

        @SerializedName("nonce")     private final String    nonce;
        @SerializedName("login")     private final String    login;
        @SerializedName("pswd")      private final String    pswd;
        @SerializedName("pswd_code") private final String    pswd_code;
        /**
         * Computed once in the constructor from the values above; a change to any signed field
         * needs a new Request.
         */
        @SerializedName("hash")      private final String    hash;

        public String getHash() {
            return hash;
        }

        public String getLogin() {
            return login;
        }

        public String getNonce() {
            return nonce;
        }

        public String getPswd() {
            return pswd;
        }

        public String getPswd_code() {
            return pswd_code;
        }

        private Request (final String url,
                         final String appId,
                         final String devId,
                         final String insId,
                         final String instanceKey,
                         final String nonce,
                         final String login,
                         final String pswd,
                         final String pswdCode) {

            super(appId, devId, insId);
            this.nonce     = nonce;
            this.login     = login;
            this.pswd      = pswd;
            this.pswd_code = pswdCode;

            // Keys are appended in alphabetical order: app_id, dev_id, http_method, ins_id, login,
            // nonce, pswd, pswd_code, url; adding a key out of place changes the signed string.
            StringBuilder builder = new StringBuilder()
                    .append("app_id=")     .append(Ids.getAppId()).append("&")
                    .append("dev_id=")     .append(devId).append("&")
                    .append("http_method=").append(METHOD)         .append("&")
                    .append("ins_id=")     .append(insId);

            // A null login, pswd or pswd_code drops both the key and its "&". With login null and
            // pswd "p", this gives "...ins_id=I&nonce=N&pswd=p&url=U".
            if(login != null)    builder.  append("&").append("login=").append(login);

                                 // Nonce and url are always appended, so a null value is signed as
                                 // the text "null".
                                 builder.  append("&").append("nonce=").append(nonce);

            if(pswd != null)     builder.  append("&").append("pswd=").append(pswd);
            if(pswd_code != null)builder.  append("&").append("pswd_code=").append(pswdCode);

                                 builder.  append("&").append("url=").append(url);

            // The HMAC key is the API key string followed by the instance key; a null instanceKey
            // adds the text "null".
            hash = AuthUtil.encodeHmacSHA256(Ids.getApiKey() + instanceKey, builder.toString());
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
         * getData() must be non-null or this throws. Example:
         * "code=200&data=[access_token=T&pswd_code=C]&http_method=POST&status=S&url=base/access-token.json".
         */
        public String toHashable(String urlPath) {

            StringBuilder builder = new StringBuilder()
                    .append("code=").append(getCode()).append("&")
                    .append("data=")
                    .append("[access_token=").append(getData().access_token);

             // pswd_code sits inside the brackets and is left out entirely when the response has
             // none.
             if(getData().pswd_code != null) {
                builder.append("&pswd_code=").append(getData().pswd_code);
             }

            return builder
                    .append("]&")
                    .append("http_method=").append(METHOD).append("&")
                    .append("status=").append(getStatus()).append("&")
                    .append("url=").append(urlPath).append(URL_PATH_ACCESS_TOKEN).toString();
        }

        public static class Data {

            @SerializedName("access_token") private String access_token;
            @SerializedName("hash")         private String hash;
            @SerializedName("pswd_code")    private String pswd_code;

            public String getAccess_token() {
                return access_token;
            }

            public String getHash() {
                return hash;
            }

            public String getPswd_code() {
                return pswd_code;
            }
        }
    }
}
