/*
 * Fetches the versioned lookup table of category groups, where each row is just a group id and a
 * name. The flow matches the other lookup-table requests: fresh signed parameters plus the
 * caller's version go in, and rows plus the server's version come out.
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

public class CategoryGroupsRequest extends BaseLookupTableRequest<CategoryGroupsRequest.Request, CategoryGroupsRequest.Result> {

    public CategoryGroupsRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Builds the call but does not execute it.
        return getServiceClient(ApiService.class).getCategoryGroups(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Null when the key is absent; the int version then stays 0.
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
             * Here idGroup is a Long, the same type and JSON key as the group id on category rows.
             */
            public static class Lookuptable implements LookupTableData {

                @SerializedName("idGroup")
                private Long idGroup;
                @SerializedName("name")
                private String name;

                public Long getIdGroup() {
                    return idGroup;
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
