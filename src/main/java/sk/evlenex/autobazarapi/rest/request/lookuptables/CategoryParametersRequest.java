/*
 * Fetches the versioned lookup table that links categories to parameters. Fresh signed parameters
 * and the caller's version go to the service. Each row pairs an idCategory with an idParam,
 * together with order, mandatory and param values.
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

public class CategoryParametersRequest extends BaseLookupTableRequest<CategoryParametersRequest.Request, CategoryParametersRequest.Result> {

    public CategoryParametersRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // The version comes from BaseLookupTableRequest and is passed as the first argument. The
        // Call is returned unexecuted.
        return getServiceClient(ApiService.class).getCategoryParameters(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Null if the reply omits the key; the version then reads as 0.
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
             * The ids are Long, while idOrder, param and mandatory are Integer. Every field is
             * boxed, so any missing key reads as null.
             */
            public static class Lookuptable implements LookupTableData {

                @SerializedName("idParam")
                private Long idParam;
                @SerializedName("idOrder")
                private Integer idOrder;
                @SerializedName("param")
                private Integer param;
                @SerializedName("idCategory")
                private Long idCategory;
                /**
                 * An Integer rather than a boolean, kept as the server sends it.
                 */
                @SerializedName("mandatory")
                private Integer mandatory;

                public Long getIdCategory() {
                    return idCategory;
                }

                public Integer getIdOrder() {
                    return idOrder;
                }

                public Long getIdParam() {
                    return idParam;
                }

                public Integer getMandatory() {
                    return mandatory;
                }

                public Integer getParam() {
                    return param;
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
