/*
 * Fetches the versioned lookup table of reasons for deleting an advertisement. The version passed
 * in is forwarded with freshly built signed parameters, and each row of the reply pairs a reason
 * id with its name.
 */
package sk.evlenex.autobazarapi.rest.request.lookuptables;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;

public class AdvertisementDeleteReasonsRequest extends BaseLookupTableRequest<AdvertisementDeleteReasonsRequest.Request, AdvertisementDeleteReasonsRequest.Result> {

    public AdvertisementDeleteReasonsRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // The version goes first and the signed parameters second, matching every other versioned
        // lookup-table call in this package.
        return getServiceClient(ApiService.class).getAdvertisementDeleteReasons(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Null if the key is missing. The version is an int and defaults to 0 in that case.
             */
            @SerializedName("lookuptables")
            private List<LookupTable> lookuptables;
            @SerializedName("version")
            private int version;

            public List<LookupTable> getLookuptables() {
                return lookuptables;
            }

            public int getVersion() {
                return version;
            }

            /**
             * Here idReason is an Integer, while the report-reasons table maps the same key to a
             * String, so rows of the two tables are not interchangeable.
             */
            public static class LookupTable implements LookupTableData {

                @SerializedName("idReason")
                private Integer idReason;
                @SerializedName("name")
                private String name;

                public Integer getIdReason() {
                    return idReason;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }

    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }
}
