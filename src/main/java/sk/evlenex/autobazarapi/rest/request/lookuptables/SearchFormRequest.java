/*
 * Requests the search-form lookup table for a given table version, following the same pattern as
 * the other lookup-table requests. The constructor passes the version, a signed parameter object
 * and Result.class to BaseLookupTableRequest, and getRequestCall obtains the Retrofit call from
 * the ApiService client. The reply maps by @SerializedName onto Result.Data, which holds a version
 * and a list of Lookuptable rows. Each row carries a label and a value along with group, order,
 * step, type, display and category and parameter ids.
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

public class SearchFormRequest extends BaseLookupTableRequest<SearchFormRequest.Request, SearchFormRequest.Result>{

    public SearchFormRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * This is null when the reply has no "lookuptables" key, and the getter returns the
             * same list object rather than a copy.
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
             * Every field is a wrapper type or a String, so a row that omits a key yields null
             * from its getter rather than 0. Callers that unbox getValue, getOrder, getStep or the
             * ids into primitives must check for null first, or they get a NullPointerException.
             */
            public static class Lookuptable implements LookupTableData {

                @SerializedName("display")
                private Integer display;

                @SerializedName("group")
                private String group;

                @SerializedName("idCategory")
                private Long idCategory;

                @SerializedName("idParam")
                private Long idParam;

                @SerializedName("input")
                private String input;

                @SerializedName("label")
                private String label;

                @SerializedName("order")
                private Integer order;

                @SerializedName("step")
                private Integer step;

                @SerializedName("type")
                private Integer type;

                @SerializedName("value")
                private Integer value;

                public Integer getDisplay() {
                    return display;
                }

                public String getGroup() {
                    return group;
                }

                public Long getIdCategory() {
                    return idCategory;
                }

                public Long getIdParam() {
                    return idParam;
                }

                public String getInput() {
                    return input;
                }

                public String getLabel() {
                    return label;
                }

                public Integer getOrder() {
                    return order;
                }

                public Integer getStep() {
                    return step;
                }

                public Integer getType() {
                    return type;
                }

                public Integer getValue() {
                    return value;
                }
            }
        }
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Returns the call unexecuted; the version and signed parameters supplied at construction
        // go along as its arguments.
        return getServiceClient(ApiService.class).getSearchform(getVersion(), getParams());
    }
}
