/*
 * Fetches the versioned category lookup table. A fresh signed parameter object and the caller's
 * version go to the service. Each returned row describes one category with its parent, group,
 * order, symlink and home-page flag.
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

public class CategoriesRequest extends BaseLookupTableRequest<CategoriesRequest.Request, CategoriesRequest.Result> {

    public CategoriesRequest(Context context, int version) {
        super(context, version, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        // Returns an unexecuted Retrofit Call built with getVersion() and the signed parameters.
        return getServiceClient(ApiService.class).getCategories(getVersion(), getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        public static class Data {

            /**
             * Null if the reply has no "lookuptables" key; the version then reads as 0.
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
             * Relations between categories are kept as raw ids (idParent, idGroup, idSymlink). No
             * tree is built here, so resolving them is left to the caller.
             */
            public static class Lookuptable implements LookupTableData {

                @SerializedName("idCategory")
                private Long idCategory;
                /**
                 * Boxed, so a row lacking this key yields null here.
                 */
                @SerializedName("idParent")
                private Long idParent;
                @SerializedName("name")
                private String name;
                /**
                 * A primitive boolean, so a row without "homePage" reads as false rather than
                 * null.
                 */
                @SerializedName("homePage")
                private boolean homePage;
                @SerializedName("idOrder")
                private Long idOrder;
                @SerializedName("idSymlink")
                private Long idSymlink;
                @SerializedName("idGroup")
                private Long idGroup;

                public Long getIdCategory() {
                    return idCategory;
                }

                public Long getIdGroup() {
                    return idGroup;
                }

                public Long getIdOrder() {
                    return idOrder;
                }

                public Long getIdParent() {
                    return idParent;
                }

                public Long getIdSymlink() {
                    return idSymlink;
                }

                public String getName() {
                    return name;
                }

                public boolean isHomePage() {
                    return homePage;
                }
            }
        }
    }

    /**
     * Holds only what SignedParams derives from the Context.
     */
    public static class Request extends SignedParams {

        public Request(Context context) {
            super(context);
        }
    }
}
