/*
 * Shared base for typed API requests. It holds the application context, the request parameter
 * object and the expected result class, and passes checks for validity, required permission and
 * access-data refresh on to those parameters. Subclasses supply getServiceType and getRequestCall.
 * getServiceClient uses the service type to build a Retrofit instance through ServiceGenerator and
 * creates the API interface from it. That Retrofit instance is stored, so getRetrofit returns null
 * until getServiceClient has run at least once.
 */
package sk.evlenex.isauth.rest.request.parents;

import android.content.Context;

import retrofit2.Retrofit;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.ServiceGenerator;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;

/**
 * Base class for requests to Api Services
 *
 * @param <REQUEST> class of request data
 * @param <RESULT> class of result data
 */
public abstract class BaseRequest<REQUEST extends BaseRequestData, RESULT extends BaseResult> implements CoreRequest<RESULT>{

    private final Context context;
    private final Class<RESULT> resultClass;
    private final REQUEST params;
    private Retrofit retrofit;

    public BaseRequest(Context context, REQUEST params, Class<RESULT> resultClass) {
        // Only the application context is kept, so a request does not hold a shorter-lived caller
        // context; a null context fails here with NullPointerException.
        this.context = context.getApplicationContext();
        this.resultClass = resultClass;
        this.params = params;
    }

    public Context getApplicationContext() {
        return context;
    }

    @Override
    public Class<RESULT> getResultClass() {
        return resultClass;
    }

    @Override
    public BaseRequestData getRequestParams() {
        return getParams() ;
    }

    public REQUEST getParams() {
        return params;
    }

    public <S> S getServiceClient(Class<S> apiServiceClass) {
        // Each call builds a fresh Retrofit for the current service type and replaces the stored
        // one.
        retrofit = ServiceGenerator.createService(context, getServiceType());
        S apiService = retrofit.create(apiServiceClass);
        return apiService;
    }

    @Override
    public boolean isItLoginRequest() {
        return false;
    }

    @Override
    public boolean isRequestParamValid() {
        return params.isRequestParamValid();
    }

    @Override
    public void refreshRequestParams() {
        // Updates the parameter object in place with access data read through the application
        // context.
        getParams().refreshAccessData(getApplicationContext());
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    @Override
    public String getRequiredPermission() {
        return params.getRequiredPermission();
    }

    public Context getContext() {
        return context;
    }

}
