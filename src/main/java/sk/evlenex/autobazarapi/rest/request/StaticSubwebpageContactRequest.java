/*
 * Fetches a static contact subpage. The constructor creates its own signed parameter object from
 * the Context, getRequestCall hands that object to the service, and the reply's data is read into
 * a name and a text.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class StaticSubwebpageContactRequest extends IsBaseAdvertisingRequest<StaticSubwebpageContactRequest.Request, StaticSubwebpageContactRequest.Result> {

    public StaticSubwebpageContactRequest(Context context) {
        super(context, new Request(context), Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        return getServiceClient(ApiService.class).getStaticSubwebpageContact(getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        /**
         * Gson fills these private fields by reflection from the "name" and "text" keys. Each
         * field stays null when its key is missing from the reply.
         */
        public static class Data{
            @SerializedName("name")
            private String name;
            @SerializedName("text")
            private String text;

            public String getName() {
                return name;
            }

            public String getText() {
                return text;
            }
        }
    }

    /**
     * Carries nothing beyond what SignedParams builds from the Context.
     */
    public static class Request extends SignedParams{

        public Request(Context context) {
            super(context);
        }
    }

}
