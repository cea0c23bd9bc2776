/*
 * Fetches the versioned lookup table of parameter definitions. Fresh signed parameters and the
 * caller's version are sent. Each row describes one parameter by its id, name, type, unit label
 * and global marker.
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

public class ParametersRequest extends BaseLookupTableRequest<ParametersRequest.Request, ParametersRequest.Result> {

    public ParametersRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // The returned Retrofit Call is unexecuted, and the version is read from
        // BaseLookupTableRequest.
        return getServiceClient(ApiService.class).getParameters(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Null if the reply has no such key; the int version then reads as 0.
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
             * Every field is boxed, so each getter may return null.
             */
            public static class Lookuptable implements LookupTableData {

                @SerializedName("idParam")
                private Long idParam;
                @SerializedName("name")
                private String name;
                @SerializedName("type")
                private Integer type;
                /**
                 * Null for a row that sends no unit label.
                 */
                @SerializedName("unitLabel")
                private String unitLabel;
                /**
                 * An Integer rather than a boolean, returned as-is by getIsGlobal, so it is null
                 * when the key is absent.
                 */
                @SerializedName("isGlobal")
                private Integer isGlobal;

                public Long getIdParam() {
                    return idParam;
                }

                public Integer getIsGlobal() {
                    return isGlobal;
                }

                public String getName() {
                    return name;
                }

                public Integer getType() {
                    return type;
                }

                public String getUnitLabel() {
                    return unitLabel;
                }
            }
        }
    }

    /**
     * Only the SignedParams content built from the Context is sent.
     */
    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }
}
