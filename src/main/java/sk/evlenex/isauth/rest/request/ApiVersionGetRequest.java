/*
 * Asks MainApiService.getAdvertisementApiVersion for the project name and version, sending only
 * the signed parameters built from the context. Unlike the account requests, getRequestCall does
 * not call SignedUser.get first.
 */
package sk.evlenex.isauth.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

public class ApiVersionGetRequest extends IsBaseAdvertisingRequest<ApiVersionGetRequest.Request, ApiVersionGetRequest.Result> {


    public ApiVersionGetRequest(Context context) {
        super(context, new Request(context), ApiVersionGetRequest.Result.class);
    }

    @Override
    public Call<ApiVersionGetRequest.Result> getRequestCall(Context context) {
        return getServiceClient(MainApiService.class).getAdvertisementApiVersion(getParams());
    }


    public static class Result extends BaseResult<Result.Data> {

        /**
         * Both fields are plain strings from the JSON and stay null when the response omits them;
         * nothing here parses or compares versions.
         */
        public static class Data {
            @SerializedName("project")
            private String project;
            @SerializedName("version")
            private String version;

            public String getProject() {
                return project;
            }

            public String getVersion() {
                return version;
            }
        }
    }

    /**
     * Carries no fields beyond those of SignedParams.
     */
    public static class Request extends SignedParams {
        public Request(Context context) {
            super(context);
        }

    }

}
