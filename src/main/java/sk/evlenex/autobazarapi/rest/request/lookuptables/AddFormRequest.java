/*
 * Downloads the add-form lookup table for a given version. The constructor creates fresh signed
 * parameters, and getRequestCall passes the version and those parameters to the service. The reply
 * is read into a list of rows plus the version the server returns. Each row implements
 * LookupTableData and describes one form field by its parameter, category, group, input kind,
 * order and label.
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

public class AddFormRequest extends BaseLookupTableRequest<AddFormRequest.Request, AddFormRequest.Result> {

    public AddFormRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // The returned Retrofit Call is not executed here. It runs only when whatever receives it
        // executes or enqueues it.
        return getServiceClient(ApiService.class).getAddform(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Stays null when the key is absent, because Gson leaves the field unset rather than
             * creating an empty list.
             */
            @SerializedName("lookuptables")
            private List<Lookuptable> lookuptables;
            /**
             * A primitive int, so a missing key yields 0 rather than null.
             */
            @SerializedName("version")
            private int version;

            public List<Lookuptable> getLookuptables() {
                return lookuptables;
            }

            public int getVersion() {
                return version;
            }

            /**
             * All fields are boxed, so each getter returns null for a key the row lacks. The
             * values required and display arrive as Integers, not booleans.
             */
            public static class Lookuptable implements LookupTableData {

                @SerializedName("idParam")
                private Long idParam;
                @SerializedName("idCategory")
                private Long idCategory;
                @SerializedName("group")
                private String group;
                @SerializedName("display")
                private Integer display;
                @SerializedName("value")
                private Integer value;
                @SerializedName("type")
                private Integer type;
                @SerializedName("input")
                private String input;
                @SerializedName("order")
                private Integer order;
                @SerializedName("required")
                private Integer required;
                @SerializedName("key")
                private String key;
                @SerializedName("label")
                private String label;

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

                public String getKey() {
                    return key;
                }

                public String getLabel() {
                    return label;
                }

                public Integer getOrder() {
                    return order;
                }

                public Integer getRequired() {
                    return required;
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

    /**
     * Carries only what SignedParams builds from the Context; no extra fields are sent.
     */
    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }
}
