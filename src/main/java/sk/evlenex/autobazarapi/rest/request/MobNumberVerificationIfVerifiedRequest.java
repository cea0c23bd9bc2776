/*
 * Sends a phone number with a verify_crypt value through
 * ApiService.getMobNumVerificationAboutValidVerification and types the reply data as Object. The
 * verify_crypt key matches the one in MobNumberVerificationResponseRequest.Result.Data, so that
 * value can be set here with setVerifyCrypt.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class MobNumberVerificationIfVerifiedRequest
        extends IsBaseAdvertisingRequest<MobNumberVerificationIfVerifiedRequest.Request, MobNumberVerificationIfVerifiedRequest.Result> {

    public MobNumberVerificationIfVerifiedRequest(Context activity, Request params) {
        super(activity, params, Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).getMobNumVerificationAboutValidVerification(this.getParams());
    }

    /**
     * Both fields start null and are serialized as phone and verify_crypt; nothing here checks
     * their format.
     */
    public static class Request extends SignedParams {

        @SerializedName("phone")
        private String phone;

        /**
         * Uses the same verify_crypt JSON key as the other verification requests in this package.
         */
        @SerializedName("verify_crypt")
        private String verifyCrypt;

        public Request(Context context) {
            super(context);
        }

        public String getPhone() {
            return phone;
        }

        public String getVerifyCrypt() {
            return verifyCrypt;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setVerifyCrypt(String verifyCrypt) {
            this.verifyCrypt = verifyCrypt;
        }
    }

    public static class Result extends BaseResult<Object> {

    }
}
