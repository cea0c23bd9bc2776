/*
 * Sends a phone number through ApiService.getMobNumVerificationRequest and types the reply data as
 * Object. Unlike the sibling verification requests, it extends IsBaseAccessRequest rather than
 * IsBaseAdvertisingRequest, so it inherits different base behaviour from them.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAccessRequest;

public class MobNumberVerificationRequest
        extends IsBaseAccessRequest<MobNumberVerificationRequest.Request, MobNumberVerificationRequest.Result> {

    public MobNumberVerificationRequest(Context activity, Request params) {
        super(activity, params, Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).getMobNumVerificationRequest(this.getParams());
    }

    public static class Request extends SignedParams {

        /**
         * The only payload field; it is null unless setPhone is called before the request is sent.
         */
        @SerializedName("phone")
        private String phone;

        public Request(Context context) {
            super(context);
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    public static class Result extends BaseResult<Object> {

    }
}
