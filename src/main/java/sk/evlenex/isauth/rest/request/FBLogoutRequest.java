/*
 * Calls MainApiService.deleteAccessTokenForFBUser, using the same request and result shapes as
 * FBLoginRequest. The constructor takes only a context and passes a null token, so the data object
 * carries a null oauth_token together with the fixed auth_type.
 */
package sk.evlenex.isauth.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseFBLoginRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

public class FBLogoutRequest extends IsBaseFBLoginRequest<FBLogoutRequest.Request, FBLogoutRequest.Result> {

    public FBLogoutRequest(Context context) {
        // There is no token argument here, so null is stored as oauth_token.
        super(context, new Request(context, null), Result.class);
    }

    @Override
    public Call<FBLogoutRequest.Result> getRequestCall(Context context) {
        return getServiceClient(MainApiService.class).deleteAccessTokenForFBUser(getParams());
    }

    public static class Result extends BaseResult<Result.Data>
    {
        public static class Data
        {
            @SerializedName("nick")
            private String nick;
            @SerializedName("access_token")
            private String accessToken;
            /**
             * Parsed as in FBLoginRequest's result: getLongTermToken and getLongTermAccessToken
             * both return this field.
             */
            @SerializedName("long_oauth_token")
            private String longTermToken;
            @SerializedName("auth_type")
            private int authType;

            public String getNick() {
                return nick;
            }

            public String getAccessToken() {
                return accessToken;
            }

            public String getLongTermToken()
            {
                return longTermToken;
            }

            public int getAuthType()
            {
                return authType;
            }

            public String getLongTermAccessToken() {
                return longTermToken;
            }
        }
    }

    /**
     * Same shape as FBLoginRequest.Request: the SignedParams fields plus a data object holding
     * oauth_token and auth_type.
     */
    public static class Request extends SignedParams {
        /** Request
         * Parameters from gson.
         *
         * @param context
         */
        public Request(Context context, String oauthToken) {
            super(context);
            this.data = new Data(oauthToken);
        }

        @SerializedName(value = "data")
        private Data data;

        /**
         * Inner class, so each Data belongs to the Request that builds it.
         */
        public class Data
        {
            public Data(String oauthToken) {
                this.oauthToken = oauthToken;
            }

            @SerializedName(value = "oauth_token")
            private String oauthToken;
            /**
             * A fixed value, set on each Data instance whatever the token is.
             */
            @SerializedName(value = "auth_type")
            private int authType = 21;
        }
    }

}
