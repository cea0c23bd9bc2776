/*
 * Submits a phone number together with a code and a verify_crypt value through
 * ApiService.getMobNumberVerification. The reply's data carries a verify_crypt string under the
 * same key, which is also the key MobNumberVerificationIfVerifiedRequest sends. The Request takes
 * only a context, so its fields must be set through the setters before the call runs.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class MobNumberVerificationResponseRequest extends IsBaseAdvertisingRequest<MobNumberVerificationResponseRequest.Request, MobNumberVerificationResponseRequest.Result> {

    public MobNumberVerificationResponseRequest(Context activity, Request params) {
        super(activity, params, Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).getMobNumberVerification(this.getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {
            /**
             * Stays null if the reply omits the verify_crypt key.
             */
            @SerializedName("verify_crypt")
            private String verifyCrypt;

            public String getVerifyCrypt() {
                return verifyCrypt;
            }
        }
    }

    public static class Request extends SignedParams {

        @SerializedName("phone")
        private String phone;

        /**
         * Java name smsCode, JSON key code. Renaming the field leaves the payload intact, but
         * changing the annotation changes it.
         */
        @SerializedName("code")
        private String smsCode;

        @SerializedName("verify_crypt")
        private String verifyCrypt;

        public Request(Context context) {
            super(context);
        }

        public String getPhone() {
            return phone;
        }

        public String getSmsCode() {
            return smsCode;
        }

        public String getVerifyCrypt() {
            return verifyCrypt;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSmsCode(String smsCode) {
            this.smsCode = smsCode;
        }

        public void setVerifyCrypt(String verifyCrypt) {
            this.verifyCrypt = verifyCrypt;
        }
    }
}
