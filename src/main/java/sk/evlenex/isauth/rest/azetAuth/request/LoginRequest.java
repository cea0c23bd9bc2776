/*
 * Holds login credentials (Base64 login, password code and password) in a request flagged as a
 * login request. It builds no network call of its own: getRequestCall returns null. Results are
 * typed as AccessTokenRequest.Result.
 */
package sk.evlenex.isauth.rest.azetAuth.request;

import android.content.Context;
import android.util.Base64;

import retrofit2.Call;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.request.parents.IsBaseAccessRequest;

public class LoginRequest extends IsBaseAccessRequest<LoginRequest.Request, AccessTokenRequest.Result> {

    @Override
    public Call<AccessTokenRequest.Result> getRequestCall(Context context) {
        // No Retrofit call is built here; isItLoginRequest reports true for this class.
        return null;
    }

    public LoginRequest(final Context context, final String login, final String pswCode, final String password) {
        super(context, new Request(login, pswCode, password), AccessTokenRequest.Result.class);
    }

    @Override
    public void refreshRequestParams() {
    }

    @Override
    public boolean isItLoginRequest() {
        return true;
    }

    public static class Request implements BaseRequestData {

        private final String pswCode;
        private final String loginBase64;
        private final String password;

        public Request(final String login, final String pswCode, final String password) {
            // Uses the platform default charset and NO_WRAP, so no line breaks; "ab" becomes
            // "YWI=". A null login throws here.
            loginBase64 = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
            this.pswCode = pswCode;
            this.password = password;
        }

        public String getLoginBase64() {
            return loginBase64;
        }

        public String getPassword() {
            return password;
        }

        public String getPswCode() {
            return pswCode;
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
        public void refreshAccessData(Context context) {
        }
    }
}
