/*
 * Requests the reporter-frequency lookup table for a given table version. The constructor hands
 * the version, a signed parameter object and Result.class to BaseLookupTableRequest, and
 * getRequestCall asks the ApiService client for the call with that version and those parameters.
 * The JSON reply maps through @SerializedName onto Result.Data, which holds a version number and a
 * list of label/value entries.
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

public class ReporterFrequencyRequest extends BaseLookupTableRequest<ReporterFrequencyRequest.Request, ReporterFrequencyRequest.Result> {

    public ReporterFrequencyRequest(Context context, int version) {
        // The parameter object is created here from the same context, so callers pass only the
        // version. Result.class names the reply type for the base class.
        super(context, version, new Request(context), Result.class);
    }

    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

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
             * Each entry pairs a label with an int value. Because the field is a primitive, an
             * entry without a "value" key reads as 0.
             */
            public static class LookupTable implements LookupTableData {

                @SerializedName("label")
                private String label;

                @SerializedName("value")
                private int value;

                public String getLabel() {
                    return label;
                }

                public int getValue() {
                    return value;
                }
            }
        }
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Returns the Retrofit call without running it, so the caller decides when to execute or
        // enqueue it.
        return getServiceClient(ApiService.class).getReporterFrequency(getVersion(), getParams());
    }
}
