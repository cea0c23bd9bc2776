/*
 * Exchanges a Facebook OAuth token for an access token through
 * MainApiService.getAccessTokenForFBUser. RenewAccessToken.FBrenew passes the stored long-term
 * token as oauthToken. On success it stores the returned access_token and long_oauth_token and
 * notifies its queued listeners. Request nests the token under a data object with a fixed
 * auth_type, and Result parses back the nick, both tokens and the auth type.
 */
package sk.evlenex.isauth.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseFBLoginRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

public class FBLoginRequest extends IsBaseFBLoginRequest<FBLoginRequest.Request, FBLoginRequest.Result> {

    public FBLoginRequest(Context context, String oauthToken)
    {
        super(context, new Request(context, oauthToken), Result.class);
    }

    @Override
    public Call<FBLoginRequest.Result> getRequestCall(Context context) {
        return getServiceClient(MainApiService.class).getAccessTokenForFBUser(getParams());
    }

    public static class Result extends BaseResult<Result.Data>
    {
        public static class Data
        {
            @SerializedName("nick")
            private String nick;
            @SerializedName("access_token")
            private String accessToken;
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

            /**
             * getLongTermToken and getLongTermAccessToken both return long_oauth_token; FBrenew
             * uses the latter.
             */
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

    public static class Request extends SignedParams {
        /** Request
         * Parameters from gson.
         *
         * @param context
         * @param oauthToken - facebook's oauth token
         */
        public Request(Context context, String oauthToken) {
            super(context);
            // Wrapping the token in Data makes it serialize under the data key as oauth_token.
            this.data = new Data(oauthToken);
        }

        @SerializedName(value = "data")
        private Data data;

        /**
         * Data is an inner class, so each instance is tied to the Request that creates it.
         */
        public class Data
        {

            public Data(String oauthToken) {
                this.oauthToken = oauthToken;
            }

            @SerializedName(value = "oauth_token")
            private String oauthToken;
            /**
             * The same value is sent on every request, whatever token the constructor receives.
             */
            @SerializedName(value = "auth_type")
            private int authType = 21;
        }
    }
}
