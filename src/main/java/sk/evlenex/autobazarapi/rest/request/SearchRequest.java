/*
 * Builds the ad search call: a Search object is sent as the request parameters, and the reply is
 * deserialized into the nested Result, which is an AdsResponse subtype.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import retrofit2.Call;

import sk.evlenex.autobazarapi.model.AdsResponse;
import sk.evlenex.autobazarapi.model.search.Search;
import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.autobazarapi.rest.request.parents.AbstractAdsRequest;

public class SearchRequest extends AbstractAdsRequest<Search, SearchRequest.Result> {

    public SearchRequest(Context context, Search params) {
        super(context, params, Result.class);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        return getServiceClient(ApiService.class).search(getParams());
    }

    /**
     * An empty subclass, so a concrete class token can be handed to the parent constructor for
     * deserializing the reply.
     */
    public static class Result extends AdsResponse {
    }

    public static class Request extends Search{

        public Request(Context context) {
            super(context);
        }
    }
}
