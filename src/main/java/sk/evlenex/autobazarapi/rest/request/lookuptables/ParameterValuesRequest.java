/*
 * Fetches the versioned lookup table of parameter values. Fresh signed parameters and the caller's
 * version go to the service. Each row gives a value id and a name for a parameter, together with a
 * parent id, a level and an order.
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

public class ParameterValuesRequest extends BaseLookupTableRequest<ParameterValuesRequest.Request, ParameterValuesRequest.Result> {

    public ParameterValuesRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Builds the Call with getVersion() first and the parameters second; it is not executed
        // here.
        return getServiceClient(ApiService.class).getParameterValues(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Null when the key is absent; the version then stays 0.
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
             * Parent links are raw ids (idParent, with a level). No hierarchy is assembled here,
             * so any nesting is left to the caller.
             */
            public static class Lookuptable implements LookupTableData {

                /**
                 * All ids are boxed Longs and level is an Integer, so missing keys read as null.
                 * Comparing these with == compares references, so use equals.
                 */
                @SerializedName("idOrder")
                private Long idOrder;
                @SerializedName("idParam")
                private Long idParam;
                @SerializedName("idParent")
                private Long idParent;
                @SerializedName("name")
                private String name;
                @SerializedName("level")
                private Integer level;
                @SerializedName("idVal")
                private Long idVal;

                public Long getIdOrder() {
                    return idOrder;
                }

                public Long getIdParam() {
                    return idParam;
                }

                public Long getIdParent() {
                    return idParent;
                }

                public Long getIdVal() {
                    return idVal;
                }

                public Integer getLevel() {
                    return level;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }

    /**
     * Carries only SignedParams content.
     */
    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }
}
