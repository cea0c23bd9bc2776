/*
 * Fetches firm account data from MainApiService.getFirmAccount and exposes it through AccountData.
 * The constructor gives the parent a Request built from the context and the Result class used for
 * parsing. getRequestCall only builds the Retrofit Call and does not run it. Result reads the
 * first address, the firm name and the firm's star count, so code holding an AccountData can treat
 * firm and private accounts alike.
 */
package sk.evlenex.isauth.rest.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;

import sk.evlenex.isauth.core.SignedUser;
import sk.evlenex.isauth.model.FirmAddress;
import sk.evlenex.isauth.model.RatingPreview;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.SignedParams;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;
import sk.evlenex.isauth.rest.service.MainApiService;

public class AccountFirmGetRequest extends IsBaseAdvertisingRequest<AccountFirmGetRequest.Request, AccountFirmGetRequest.Result> {

    public AccountFirmGetRequest(Context context) {
        super(context, new Request(context), AccountFirmGetRequest.Result.class);
    }

    @Override
    public Call<AccountFirmGetRequest.Result> getRequestCall(Context context) {
        SignedUser.get(context);

        return getServiceClient(MainApiService.class).getFirmAccount(getParams());

    }

    /**
     * Adds no fields of its own, so the request body is whatever SignedParams builds from the
     * context.
     */
    public static class Request extends SignedParams {
        public Request(Context context) {
            super(context);
        }
    }


    public static class Result extends BaseResult<Result.Data> implements AccountData {

        @Override
        public long getLocationId() {
            // Only the first address is used, and an empty list makes List.get(0) throw
            // IndexOutOfBoundsException.
            return getData().getAddresses().get(0).getIdLocation();
        }

        @Override
        public String getName() {
            // Reads Firm's private name field directly, which Java permits because both classes
            // are nested in the same top-level class; the value is the same one Firm.getName()
            // returns.
            return getData().getFirm().name;
        }

        @Override
        public int getRating() {
            // If the firm object in the JSON has no rating, Gson leaves the field null and this
            // line throws NullPointerException.
            return getData().getFirm().getRating().getStars();
        }

        public static class Data {
            @SerializedName("addresses")
            private List<FirmAddress> addresses;
            @SerializedName("firm")
            private Firm firm;
            /**
             * Gson leaves this false when the JSON omits it, and none of the AccountData getters
             * read it.
             */
            @SerializedName("isFirm")
            private boolean isFirm;

            public List<FirmAddress> getAddresses() {
                return addresses;
            }

            public Firm getFirm() {
                return firm;
            }

            public boolean isFirm() {
                return isFirm;
            }
        }

    }

    public static class Firm {
        @SerializedName("ico")
        private String ico;
        @SerializedName("idFirm")
        private long idFirm;
        @SerializedName("logo")
        private String logo;
        @SerializedName("name")
        private String name;
        @SerializedName("rating")
        private RatingPreview rating;
        @SerializedName("url")
        private String url;

        public String getIco() {
            return ico;
        }

        public long getIdFirm() {
            return idFirm;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public RatingPreview getRating() {
            return rating;
        }

        public String getUrl() {
            return url;
        }
    }
}
