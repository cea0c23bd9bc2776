/*
 * Sends an update for an existing reporter, identified by an id, using the same parameter shape as
 * creating one. Callers build the parameters with createParams and then pass them to the
 * constructor together with the id. getRequestCall sends both to updateReporter.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import retrofit2.Call;

import sk.evlenex.autobazarapi.model.search.Search;
import sk.evlenex.autobazarapi.rest.ApiService;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public class UpdateReporterRequest extends IsBaseAdvertisingRequest<UpdateReporterRequest.Request, UpdateReporterRequest.Result> {

    /**
     * Kept outside the parameter object and passed to the service as a separate argument.
     */
    private Long id;

    public UpdateReporterRequest(Context context, Long id, Request request) {
        super(context, request, Result.class);
        this.id = id;
    }

    /**
     * The notification argument is stored as the frequency. The Search is converted to the
     * reporter's search form before it is set.
     */
    public static Request createParams(Context context, String hash, String name, String email, String firebaseToken, Integer notification, Search search) {
        Request request = new Request(context);
        request.setHash(hash);
        request.setName(name);
        request.setEmail(email);
        request.setFirebaseToken(firebaseToken);
        request.setFrequency(notification);
        request.setSearch(getReporterFromSearch(search));

        return request;
    }

    private static CreateReporterRequest.ReporterSearch getReporterFromSearch(Search search) {
        return new CreateReporterRequest.ReporterSearch(search);
    }

    @Override
    public Call<Result> getRequestCall(Context context) {
        return getServiceClient(ApiService.class).updateReporter(id, getParams());
    }

    public static class Result extends BaseResult<Result.Data> {

        /**
         * Declares no fields, so nothing inside the data payload is mapped.
         */
        public static class Data {
        }
    }

    public static class Request extends CreateReporterRequest.Request {

        public Request(Context context) {
            super(context);
        }
    }
}
