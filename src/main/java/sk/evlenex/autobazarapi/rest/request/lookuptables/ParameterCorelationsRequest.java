/*
 * Fetches the versioned lookup table of parameter correlations. Fresh signed parameters and the
 * caller's version are sent, and each row holds an idParam, a corelationIdParam and an idVal.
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

public class ParameterCorelationsRequest extends BaseLookupTableRequest<ParameterCorelationsRequest.Request, ParameterCorelationsRequest.Result> {

    public ParameterCorelationsRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Returns the Retrofit Call without executing it.
        return getServiceClient(ApiService.class).getParameterCorelations(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Null when the key is missing; the int version then defaults to 0.
             */
            @SerializedName("lookuptables")
            private List<Lookuptable> lookuptables;
            @SerializedName("version")
            private int version;

            public List<Lookuptable> getLookuptables() {
                return lookuptables;
            }

            public int getVersion() {
                return version;
            }

            /**
             * Every field is boxed, so any key missing from a row reads as null.
             */
            public static class Lookuptable implements LookupTableData {

                @SerializedName("idParam")
                private Long idParam;
                /**
                 * Typed Integer while idParam is Long, so comparing the two needs a conversion.
                 * Long.equals(Integer) is false even for equal numbers.
                 */
                @SerializedName("corelationIdParam")
                private Integer corelationIdParam;
                @SerializedName("idVal")
                private Long idVal;

                public Integer getCorelationIdParam() {
                    return corelationIdParam;
                }

                public Long getIdParam() {
                    return idParam;
                }

                public Long getIdVal() {
                    return idVal;
                }
            }
        }
    }

    /**
     * Sends only the SignedParams content built from the Context.
     */
    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }
}
