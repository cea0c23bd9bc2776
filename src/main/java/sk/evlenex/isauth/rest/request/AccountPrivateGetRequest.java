/*
 * Fetches private account data from MainApiService.getPrivateAccount and exposes it through
 * AccountData, in the same way as the firm request. Here Data is a nested class of the request
 * rather than of Result. It holds the addresses, name and rating directly, so Result's getters
 * read one level less deep than the firm version.
 */
package sk.evlenex.isauth.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;

import sk.evlenex.isauth.auth.Address;
import sk.evlenex.isauth.core.SignedUser;
import sk.evlenex.isauth.model.RatingPreview;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

public class AccountPrivateGetRequest extends IsBaseAdvertisingRequest<AccountPrivateGetRequest.Request, AccountPrivateGetRequest.Result> {


    public AccountPrivateGetRequest(Context context) {
        super(context, new Request(context), AccountPrivateGetRequest.Result.class);
    }

    @Override
    public Call<AccountPrivateGetRequest.Result> getRequestCall(Context context) {
        SignedUser.get(context);

        return getServiceClient(MainApiService.class).getPrivateAccount(getParams());
    }

    /**
     * Fields missing from the JSON stay null, and the Result getters do not check for that.
     */
    public static class Data {
        @SerializedName("addresses")
        private List<Address> addresses;
        @SerializedName("name")
        private String name;
        @SerializedName("rating")
        private RatingPreview rating;

        public List<Address> getAddresses() {
            return addresses;
        }

        public String getName() {
            return name;
        }

        public RatingPreview getRating() {
            return rating;
        }
    }

    public static class Result extends BaseResult<Data> implements AccountData {

        @Override
        public long getLocationId() {
            // Takes the first address, so an empty or absent list throws instead of giving a
            // default.
            return getData().getAddresses().get(0).getIdLocation();
        }

        @Override
        public String getName() {
            return getData().getName();
        }

        @Override
        public int getRating() {
            // Returns the star count from the RatingPreview; a response without a rating object
            // throws NullPointerException.
            return getData().getRating().getStars();
        }
    }

    public static class Request extends SignedParams {
        public Request(Context context) {
            super(context);
        }

    }

}
