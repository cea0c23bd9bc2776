/*
 * Updates an existing reporter. It reuses CreateReporterRequest's Request, Result and
 * createParams, and only swaps the call for ApiService.editReport with the stored reporterId.
 */
package sk.evlenex.autobazarapi.rest.request;

import android.content.Context;

import retrofit2.Call;

import sk.evlenex.autobazarapi.rest.ApiService;

public class EditReporterRequest extends CreateReporterRequest {

    private final long reporterId;

    public EditReporterRequest(Context activity, Request params, long reporterId) {
        super(activity, params);
        this.reporterId = reporterId;
    }

    @Override
    public Call<Result> getRequestCall(Context activity) {
        return getServiceClient(ApiService.class).editReport(reporterId, this.getParams());
    }
}
