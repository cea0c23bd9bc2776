/*
 * Fetches the versioned lookup table of reasons for reporting an advertisement. It follows the
 * same flow as the other lookup-table requests: fresh signed parameters and the caller's version
 * go out, and rows plus a version come back.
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

public class AdvertisementReportReasonsRequest extends BaseLookupTableRequest<AdvertisementReportReasonsRequest.Request, AdvertisementReportReasonsRequest.Result> {

    public AdvertisementReportReasonsRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Only builds the Retrofit Call; nothing is sent until it is executed or enqueued.
        return getServiceClient(ApiService.class).getAdvertisementReportReasons(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Stays null when the key is absent, while the int version falls back to 0.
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

            public static class LookupTable implements LookupTableData {

                /**
                 * Read as a String. Gson accepts either a JSON number or a JSON string here and
                 * keeps its text, so an id of 3 becomes "3".
                 */
                @SerializedName("idReason")
                private String idReason;
                @SerializedName("name")
                private String name;

                public String getIdReason() {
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
