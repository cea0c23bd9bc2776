/*
 * Asks the service for the current lookup-table version. Unlike the table requests, it takes no
 * version of its own and extends the advertising base directly. The reply names a project, a type
 * and an int version.
 */
package sk.evlenex.autobazarapi.rest.request.lookuptables;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class LookupTablesVersionGetRequest extends IsBaseAdvertisingRequest<LookupTablesVersionGetRequest.Request, LookupTablesVersionGetRequest.Result> {

    public LookupTablesVersionGetRequest(Context context) {
        super(context, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Only the signed parameters are passed, and the Call is not executed here.
        return getServiceClient(ApiService.class).getLookuptablesVersion(getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * The values project and type are plain strings, null if absent.
             */
            @SerializedName("project")
            private String project;
            @SerializedName("type")
            private String type;
            /**
             * A primitive int, so a missing key reads as 0.
             */
            @SerializedName("version")
            private int version;

            public String getProject() {
                return project;
            }

            public String getType() {
                return type;
            }

            public int getVersion() {
                return version;
            }
        }
    }

    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }

}
